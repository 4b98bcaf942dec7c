/*
 * Draws a circular record tile. When the bean has content it shows that value with its time
 * bucket; otherwise it shows an "add" placeholder labelled with the time bucket. The bean's
 * warning code sets the text colour through getTextColor and the circle drawable through
 * getBgColor. A click on the tile hands the bean to the registered listener.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.MainRecordBean;
import com.brinoto.manage.util.DataUtil;
import com.brinoto.manage.util.Util;

/**
 * 
 * @Description 记录项目
 * 
 */
public class RecordItem extends FrameLayout {
	private RelativeLayout viewBg;
	private LinearLayout recordView;
	// 内容
	private TextView recordText;
	// 时间
	private TextView recordTime;
	// 默认时间显示
	private TextView recordTimeDef;
	// 添加
	private LinearLayout addView;
	private View mView;

	private OnTabBtnClickListener listener;

	protected Context mContext;

	/**
	 * Skips initView, so the child views stay null and setRecordData cannot be used on an instance
	 * built this way.
	 */
	public RecordItem(Context context) {
		super(context);
	}

	public RecordItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.item_record_circle, null);
		viewBg = (RelativeLayout) mView.findViewById(R.id.view_bg);
		recordText = (TextView) mView.findViewById(R.id.item_record);
		recordTime = (TextView) mView.findViewById(R.id.item_time);
		recordTimeDef = (TextView) mView.findViewById(R.id.item_time_default);
		recordView = (LinearLayout) mView.findViewById(R.id.layout_item_record);
		addView = (LinearLayout) mView.findViewById(R.id.layout_item_add);

		addView(mView);
	}

	public void setRecordData(final MainRecordBean bean) {
		final String record = bean.getContent();
		// 有内容
		if (Util.checkEmpty(record)) {
			recordView.setVisibility(View.VISIBLE);
			addView.setVisibility(View.GONE);
			recordText.setText(record);
			recordText.setTextColor(getTextColor(bean.getWarning()));
			recordTime.setTextColor(getTextColor(bean.getWarning()));
			recordTime.setText(DataUtil.getName(bean.getTimeBucket()));
			viewBg.setBackgroundResource(getBgColor(bean.getWarning()));

		} else {
			// 无内容
			// 默认添加
			recordView.setVisibility(View.GONE);
			addView.setVisibility(View.VISIBLE);

			// "3" matches no case in getBgColor, so the placeholder gets the default dashed
			// circle.
			viewBg.setBackgroundResource(getBgColor("3"));

			recordText.setTextColor(getTextColor(bean.getWarning()));
			recordTimeDef.setText(DataUtil.getName(bean.getTimeBucket()));
			recordTime.setTextColor(getTextColor(bean.getWarning()));

		}

		// The listener field is read at click time, so setListener may be called before or after
		// this method; anything the listener throws is swallowed.
		mView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					if (listener != null)
						listener.showcontentList(bean);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Parses the leading number of the warning: 0 maps to text_minor, and 1 or 2 map to white. The
	 * split pattern is the literal "//,", so a plain "0" parses to 0. A null or non-numeric code,
	 * or any other number, keeps white.
	 */
	public int getTextColor(String postion1) {
		int colorId = getMyColor(R.color.white);
		try {
			int postion = Integer.parseInt(postion1.split("//,")[0].trim());
			switch (postion) {
			case 0:
				colorId = getMyColor(R.color.text_minor);
				break;
			case 1:
				colorId = getMyColor(R.color.white);
				break;
			case 2:
				colorId = getMyColor(R.color.white);
				break;
			}
		} catch (Exception e) {
		}
		return colorId;
	}

	/**
	 * Maps 0, 1 and 2 to the gray, red and blue circle drawables and any other number to the
	 * dashed one; unlike getTextColor, a null or non-numeric code throws.
	 */
	public int getBgColor(String postion1) {
		int colorId = R.drawable.circle_bg_dash;
		int postion = Integer.parseInt(postion1.trim());
		switch (postion) {
		case 0:
			colorId = R.drawable.circle_bg_gray;
			break;
		case 1:
			colorId = R.drawable.circle_bg_red;
			break;
		case 2:
			colorId = R.drawable.circle_bg_blue;
			break;
		}
		return colorId;
	}

	public int getMyColor(int resId) {
		return mContext.getResources().getColor(resId);
	}

	public interface OnTabBtnClickListener {
		public void showcontentList(MainRecordBean body);
	}

	public void setListener(OnTabBtnClickListener listener) {
		this.listener = listener;
	}
}
