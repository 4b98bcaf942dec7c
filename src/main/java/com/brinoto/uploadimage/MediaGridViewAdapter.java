/*
 * Shows a list of image paths or URLs as a grid, with one extra trailing slot that acts as an
 * "add" button. getView fills each slot: real entries load as remote images through Picasso when
 * network mode is on, or are decoded from local files otherwise. Each real entry gets a delete
 * icon that removes it from the shared path list, refreshes the grid and reports the new count to
 * an optional OnImageCountChangeListener. totalCount caps the grid: at the cap the add slot is
 * hidden, and above it nothing is shown.
 */
package com.brinoto.uploadimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.manage.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class MediaGridViewAdapter extends ArrayAdapter<String> {
   /**
    * When true, entries are treated as URLs for Picasso; when false, as local file paths decoded
    * with BitmapFactory.
    */
   private boolean loaddingNet = false;
   /**
    * Path list size as of the last real entry bound in getView; it is not updated by addAll or by
    * deletes until a view is rebound.
    */
   public int count = 0;

   public boolean isLoaddingNet() {
      return loaddingNet;
   }

   public void setLoaddingNet(boolean loaddingNet) {
      this.loaddingNet = loaddingNet;
   }

   private int mWidth;
   private List<String> mediaFilePathList;
   private Context mContext;
   private int totalCount;
   private File mediaFile;
   /**
    * When true the grid is read-only: the add slot shows no image and delete icons stay invisible.
    */
   private boolean modifer = false;
   LayoutInflater viewInflater;

   public MediaGridViewAdapter(Context mContext, int totalCount, int resource, List<String> mediaFile,
         boolean network, boolean modifer) {
      super(mContext, resource, mediaFile);
      this.mediaFilePathList = mediaFile;
      this.mContext = mContext;
      this.totalCount = totalCount;
      this.modifer = modifer;
      this.viewInflater = LayoutInflater.from(mContext);
      this.loaddingNet = network;
   }

   @Override
   public int getCount() {
      // With totalCount 9 and 3 paths this returns 4, and position 3 is the add slot; with 10
      // paths it shows a toast on every call and returns 0, so the grid is empty.
      if (mediaFilePathList.size() > totalCount) {
         Toast.makeText(mContext, "亲，最多显示" + totalCount + "张图片哦", Toast.LENGTH_SHORT).show();
         return 0;
      }
      return mediaFilePathList.size() + 1;
   }

   public String getItem(int i) {
      return mediaFilePathList.get(i);
   }

   /**
    * Appends only paths not already present, checked against the growing list, so duplicates
    * inside the argument are dropped too; it does not call notifyDataSetChanged.
    */
   public void addAll(List<String> mediaFile) {
      if (mediaFile != null) {
         int size = mediaFile.size();
         for (int m = 0; m < size; m++) {
            if (!mediaFilePathList.contains(mediaFile.get(m))) {
               mediaFilePathList.add(mediaFile.get(m));
            }
         }
      }
   }

   @Override
   public long getItemId(int i) {
      return i;
   }

   @SuppressLint("NewApi")
   @Override
   public View getView(final int position, View view, ViewGroup viewGroup) {
      ViewHolder holder;
      if (view == null) {
         mWidth = mContext.getResources().getDisplayMetrics().widthPixels;

         view = viewInflater.inflate(R.layout.view_grid_item, viewGroup, false);
         holder = new ViewHolder();
         holder.imageView = (ImageView) view.findViewById(R.id.imageViewFromGridItemRowView);
         holder.delete_image = (ImageView) view.findViewById(R.id.delete_image);
         view.setTag(holder);
      } else {
         holder = (ViewHolder) view.getTag();
      }

      holder.delete_image.setVisibility(View.INVISIBLE);
      holder.imageView.setVisibility(View.VISIBLE);
      // Once the list holds exactly totalCount paths, the trailing add slot at index size is
      // collapsed so no add button appears.
      if (position == mediaFilePathList.size() && mediaFilePathList.size() == totalCount) {
         holder.imageView.setVisibility(View.GONE);
         holder.delete_image.setVisibility(View.GONE);
      }
      /**
       * 最后一项为添加按钮
       */
      if (position == getCount() - 1) {
         // The add slot is always the last position; the image view may still be GONE from the
         // full-list case above.
         if (modifer) {
            holder.imageView.setImageResource(0);
            holder.delete_image.setVisibility(View.INVISIBLE);
         } else {
            holder.imageView.setImageResource(R.drawable.add_food_image);
            holder.delete_image.setVisibility(View.INVISIBLE);
         }
      } else {
         // Recycled holders keep their old bitmap if the local file does not exist, since nothing
         // is cleared here.
         mediaFile = new File(mediaFilePathList.get(position));
         if (loaddingNet) {
            Picasso.with(mContext).load(mediaFilePathList.get(position))
                  .placeholder(R.drawable.loading_logo).into(holder.imageView);

         } else {
            if (mediaFile.exists()) {
               BitmapFactory.Options options = new BitmapFactory.Options();
               options.inPurgeable = true;
               // Decodes at half width and height, a quarter of the pixels, to limit memory per
               // thumbnail.
               options.inSampleSize = 2;
               Bitmap myBitmap = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(), options);
               holder.imageView.setImageBitmap(myBitmap);
            }
         }

         if (modifer) {
            holder.delete_image.setVisibility(View.INVISIBLE);
         } else {
            holder.delete_image.setVisibility(View.VISIBLE);
         }

         holder.delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Removes by the position captured when the view was bound, then notifies the
               // listener with the remaining size (0 when the last one is removed).
               if (mediaFilePathList.size() == 1) {
                  mediaFilePathList.remove(0);
                  notifyDataSetChanged();
                  if (onImageCountChangeListener != null) {
                     onImageCountChangeListener.getImageCount(0);
                  }
               } else {
                  mediaFilePathList.remove(position);
                  notifyDataSetChanged();
                  if (onImageCountChangeListener != null) {
                     onImageCountChangeListener.getImageCount(mediaFilePathList.size());
                  }
               }
            }
         });
         count = mediaFilePathList.size();
      }
      return view;
   }

   private OnImageCountChangeListener onImageCountChangeListener;

   public void setOnImageCountChangeListener(
         OnImageCountChangeListener onImageCountChangeListener) {
      this.onImageCountChangeListener = onImageCountChangeListener;
   }

   /**
    * Receives the number of images left after each delete.
    */
   public static interface OnImageCountChangeListener {
      void getImageCount(int Count);
   }

   class ViewHolder {
      ImageView imageView;
      ImageView delete_image;
      TextView nameTextView;
   }

}
