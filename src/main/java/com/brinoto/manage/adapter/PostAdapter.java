/*
 * Supplies list rows for a list of posts. Each row shows the post name, a view count and an image
 * loaded by Picasso with a placeholder. Rows reuse their inflated views through a ViewHolder
 * stored as the view's tag. The list can be replaced through notifyDataSetChanged(List) or emptied
 * by refleshItem, and both refresh the attached list. A set of helpers builds one-character
 * spannables whose only character is covered by an icon span.
 */
package com.brinoto.manage.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.elder.widget.StickerSpan;
import com.brinoto.manage.R;
import com.brinoto.manage.bean.PostBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Indexed by position in setData. getCount reports its size.
     */
    public List<PostBean> data;
    private int state=0;

    public PostAdapter(Context context,List<PostBean> data){
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // With no list set, no rows are reported.
        return data != null ? data.size() : 0;
    }

    /**
     * Swapping in an empty list makes the count 0.
     */
    public void refleshItem(){
        data = new ArrayList<PostBean>();
        this.notifyDataSetChanged();
    }
    /**
     * Replaces the backing list and refreshes the view. Passing null makes the count 0.
     */
    public void notifyDataSetChanged(List<PostBean> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // A new row is inflated only when there is no recycled view. Its child views are looked up
        // once and cached in the tag, so later calls for recycled rows skip findViewById.
        if(convertView==null){
            convertView = layoutInflater.inflate(R.layout.item_main_news, null);
            viewHolder = new ViewHolder();
            viewHolder.tie_view=(TextView)convertView.findViewById(R.id.view_count);
            viewHolder.tie_title=(TextView)convertView.findViewById(R.id.tie_title);
            viewHolder.newsImg=(ImageView)convertView.findViewById(R.id.topic_news_pic);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        setData(viewHolder,position);
        return convertView;
    }

    public void setData(ViewHolder viewHolder,int position){
        // position comes from getView and lies below getCount, so it indexes data directly.
        PostBean postBean=data.get(position);
        postBean.getLabel();
        viewHolder.tie_title.setText(postBean.getPostName());
        // The count arrives as a string. Removing ".0" turns, for example, "12.0" into "12".
        viewHolder.tie_view.setText(postBean.getRedNumber().replace(".0",""));
        // Picasso shows the loading logo until the post image loads into the row's ImageView.
        Picasso.with(context)
                .load(postBean.getImg())
                .placeholder(R.drawable.loading_logo)   // optional
                .into(viewHolder.newsImg);
    }

    /**
     * The drawable's bounds are set to its own intrinsic size before it goes into the span. The
     * span covers index 0 to 1, the string's single character, so the string renders as the icon
     * aligned to the text baseline.
     */
    public SpannableString createHotImage() {
        SpannableString spanString = new SpannableString("q");
        Drawable d = context.getResources().getDrawable(R.drawable.community_hot);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        StickerSpan span = new StickerSpan(d, ImageSpan.ALIGN_BASELINE);
        spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Built the same way as createHotImage, but with the image-post drawable.
     */
    public SpannableString createTuImage() {
        SpannableString spanString = new SpannableString("q");
        Drawable d = context.getResources().getDrawable(R.drawable.community_img);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        StickerSpan span = new StickerSpan(d, ImageSpan.ALIGN_BASELINE);
        spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Built the same way as createHotImage, but with the ding drawable.
     */
    public SpannableString createDingImage(PostBean postBean) {
        SpannableString spanString = new SpannableString("q");
        Drawable d = context.getResources().getDrawable(R.drawable.community_ding);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        StickerSpan span = new StickerSpan(d, ImageSpan.ALIGN_BASELINE);
        spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Built the same way as createHotImage, but with the jing drawable.
     */
    public SpannableString createJingImage() {
        SpannableString spanString = new SpannableString("q");
        Drawable d = context.getResources().getDrawable(R.drawable.community_jing);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        StickerSpan span = new StickerSpan(d, ImageSpan.ALIGN_BASELINE);
        spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
    /**
     * Holds a row's child views so that getView looks them up only once for each inflated row.
     */
    class ViewHolder{
        TextView tie_view;
        TextView tie_title;
        ImageView newsImg;
    }
}
