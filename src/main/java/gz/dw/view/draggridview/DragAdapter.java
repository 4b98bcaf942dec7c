/*
 * Backs a drag-and-drop grid of action tiles, each described by a HashMap with keys such as
 * item_text, item_image, text_color, IMG_URL and ITEM_USENABLE. getView builds every tile from its
 * map, hides the tile currently being dragged, and shows an alternate layout for disabled tiles.
 * The DragGridListener methods let the grid move, swap, hide and delete entries in the shared
 * list. isValidPosition gates reordering so that a tile cannot be dropped onto a disabled one.
 */
package gz.dw.view.draggridview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.util.Util;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragAdapter extends BaseAdapter implements DragGridListener {
   /**
    * Map keys for a remote icon URL and a Boolean enabled flag; a missing flag counts as enabled.
    */
   public static final String IMG_URL="IMG_URL";
	public static final String ITEM_USENABLE = "ITEM_USENABLE";

	/** 数据列表 */
	private List<HashMap<String, Object>> list;
	/** 控制的postion */
	private int mHidePosition = -1;
	/** LayoutInflater */
	private LayoutInflater mInflater;
	private Context mContext = null;
	/**
	 * Width and height in pixels that Picasso resizes remote icons to.
	 */
	private final int mImageSize = 90; // 预先设定图片展示大小（缺省）

	public DragAdapter(Context context, List<HashMap<String, Object>> list) {
		super();
		this.mContext = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, so visibility changes made for the hidden or
		// disabled tile never carry over to another position.
		convertView = mInflater.inflate(R.layout.item_action_more, parent,
				false);

		ImageView mImageView = (ImageView) convertView
				.findViewById(R.id.img_action);
		TextView mTextView = (TextView) convertView.findViewById(R.id.tv_action);

		Map<String, Object> map = list.get(position);
		if (map != null) {
			// Remote icons load only into the circular image view type and only for a non-empty
			// URL.
			if (mImageView instanceof HealthSmartCircleImageView) {
				if(map.containsKey(IMG_URL)){
					String imgUrl=(String) map.get(IMG_URL);
					if(!imgUrl.isEmpty()){
						Picasso.with(mContext).load(imgUrl)
						  .resize(mImageSize, mImageSize)
					      .placeholder(R.drawable.loading_logo)
					      .into(mImageView);
					}
				}
			}
			// A local resource id is applied straight away and takes precedence over a remote URL
			// unless Picasso's async load completes later.
			if (map.containsKey("item_image")) {
				mImageView.setImageResource((Integer) map.get("item_image"));
			} 
		}

		mTextView.setText((CharSequence) list.get(position).get("item_text"));
		if (Util.checkEmpty(list.get(position))){
            try {
               // A missing, non-String or malformed text_color falls into the catch and uses the
               // minor black color.
               String fontColor=((String) list.get(position).get("text_color")).trim();
               mTextView.setTextColor(Color.parseColor(fontColor));
            } catch (Exception e) {
               mTextView.setTextColor(mContext.getResources().getColor(R.color.text_minor_black));
            }
        }
		 else{
         System.out.println("接口返回字是空空");
      }

		// The tile being dragged is left in place but invisible, keeping its grid cell empty.
		if (position == mHidePosition) {
			convertView.setVisibility(View.INVISIBLE);
		}

		if (map != null && map.containsKey(ITEM_USENABLE)) {
			final Boolean usenable = (Boolean) map.get(ITEM_USENABLE);
			// A disabled tile swaps its action layout for the home-info layout.
			if (!usenable) {
				View layoutShowHomeInfo = convertView
						.findViewById(R.id.layout_show_home_info);
				View layoutAction = convertView
						.findViewById(R.id.layout_action);
				layoutShowHomeInfo.setVisibility(View.VISIBLE);
				layoutAction.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Returns false only when the entry has ITEM_USENABLE set to false; indices outside the list
	 * are logged and treated as valid.
	 */
	public boolean isValidPosition(int position) {
		boolean valid = true;
		try {
			Object objectNew = list.get(position);
			if (objectNew instanceof HashMap) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> mapNew = (HashMap<String, Object>) objectNew;
				if (mapNew.containsKey(ITEM_USENABLE)) {
					Boolean usenable = (Boolean) mapNew.get(ITEM_USENABLE);
					valid = usenable;
				}
			}
		} catch (IndexOutOfBoundsException indexOutExp) {
			indexOutExp.printStackTrace();
		}

		return valid;
	}

	@Override
	public void errorRecoverySort(int oldPosition, int curPosition) {
		try {
			Collections.swap(list, oldPosition, curPosition);
		} catch (IndexOutOfBoundsException indexOutExp) {
			indexOutExp.printStackTrace();
		}
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		try {
			// Bubbles the item one step at a time: with [A,B,C,D], moving 1 to 3 swaps (1,2) then
			// (2,3), giving [A,C,D,B].
			if(isValidPosition(newPosition)) {
				HashMap<String, Object> temp = list.get(oldPosition);
				if (oldPosition < newPosition) {
					for (int i = oldPosition; i < newPosition; i++) {
						Collections.swap(list, i, i + 1);
					}
				} else if (oldPosition > newPosition) {
					for (int i = (oldPosition); i > newPosition; i--) {
						Collections.swap(list, i, i - 1);
					}
				}
				// temp is already at newPosition after the swaps, so this re-set leaves the list
				// unchanged; no refresh is triggered here.
				list.set(newPosition, temp);
			}
		} catch (ArrayIndexOutOfBoundsException indexOutExp) {
			indexOutExp.printStackTrace();
		}
	}

	@Override
	public void setHideItem(int hidePosition) {
		// Passing -1, the initial value, hides no tile.
		mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	@Override
	public void removeItem(int deletePosition) {
		try {
			list.remove(deletePosition);
			notifyDataSetChanged();
		} catch (ArrayIndexOutOfBoundsException indexOutExp) {
			indexOutExp.printStackTrace();
		}
	}
}
