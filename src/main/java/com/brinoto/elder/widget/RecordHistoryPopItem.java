/*
 * Inflates a history popup row into this frame and fills it from one MainRecordBasicBean through
 * setDataType. Type 2 parses the bean's value as JSON and shows its "sbp" and "dbp" entries in two
 * text views. Every other type shows the raw value in a single text view. The bean's warning code
 * picks the text colour through getTextColor.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.MainRecordBasicBean;
import com.brinoto.manage.bean.MainRecordHistoryValue2Bean;
import com.brinoto.manage.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordHistoryPopItem extends FrameLayout {

	private LinearLayout layText;
	private LinearLayout layContent;
	private TextView recordText;
	private TextView recordDesc;
	private TextView layText1;
	private TextView layText2;
	private View mView;

	private OnTabBtnClickListener listener;

	protected Context mContext;

	/**
	 * Skips initView, so every child view field stays null; only instances built with the
	 * two-argument constructor can take setDataType.
	 */
	public RecordHistoryPopItem(Context context) {
		super(context);
	}

	public RecordHistoryPopItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The row is inflated with a null parent, so layout params on the layout's root element are
	 * not applied; it is then added as a child of this frame.
	 */
	public void initView(Context context) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.list_record_history_child_pop_item, null);
		layText = (LinearLayout) mView.findViewById(R.id.item_lay_value);
		layContent = (LinearLayout) mView.findViewById(R.id.item_lay_record);
		recordText = (TextView) mView.findViewById(R.id.item_txt_record);
		recordDesc = (TextView) mView.findViewById(R.id.item_txt_desc);
		layText1 = (TextView) mView.findViewById(R.id.item_lay_text1);
		layText2 = (TextView) mView.findViewById(R.id.item_lay_text2);
		addView(mView);
	}

	public int getMyColor(int resId) {
		return mContext.getResources().getColor(resId);
	}

	/**
	 * Maps a warning level to a colour: 1 and 2 give fixed parsed hex colours, while 0 and any
	 * other value give the text_minor_black resource.
	 */
	public int getTextColor(int postion) {
		int colorId = getMyColor(R.color.text_minor_black);
		switch (postion) {
		case 0:
			colorId = getMyColor(R.color.text_minor_black);
			break;
		case 1:
			colorId = Color.parseColor("#ff5232");
			break;
		case 2:
			colorId = Color.parseColor("#56b2ff");
			break;
		}
		return colorId;
	}

	/**
	 * Returns the index of the first entry whose time bucket equals time, or -1 when the list is
	 * null, empty or has no match. time must be non-null once the list has entries, since equals
	 * is called on it.
	 */
	public int getTimeValue(List<MainRecordHistoryValue2Bean> mList,
			String time) {
		int position = -1;
		if (mList == null || mList.size() < 1) {
			return position;
		}
		final int size = mList.size();

		for (int i = 0; i < size; i++) {
			if (time.equals(mList.get(i).getTimeBucket())) {
				position = i;
				break;
			}
		}
		return position;
	}

	public void setDataType(int type, int position, MainRecordBasicBean item,
			String recordId) {

		// A null item leaves both strings empty, and a value that Util.checkEmpty rejects is reset
		// to "", so later steps see either the bean's value or an empty string.
		String text = "";
		String warning = "";
		if (item != null) {
			text = item.getValue();
			warning = item.getWarning();
		}
		if (!Util.checkEmpty(text)) {
			text = "";
		}
		if (!Util.checkEmpty(warning)) {
			warning = "";
		}
		switch (type) {
		case 2:
			layContent.setVisibility(View.VISIBLE);
			layText.setVisibility(View.GONE);
			// With an empty value the two-value block is shown, but its texts and colours keep
			// whatever an earlier call set.
			if (Util.checkEmpty(text)) {
				layContent.setVisibility(View.VISIBLE);
				recordText.setVisibility(View.GONE);

				JSONObject jsobj;
				try {
					// The value must be a JSON object holding "sbp" and "dbp". If parsing fails,
					// or "dbp" is missing after "sbp" was already set, the exception is printed
					// and the colour step below still runs.
					jsobj = new JSONObject(text);
					layText1.setText(jsobj.getString("sbp"));
					layText2.setText(jsobj.getString("dbp"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Exact match here: "1" selects colour 1, "2" selects colour 2, and anything else
				// selects colour 0.
				if (warning.equals("1")) {
					layText1.setTextColor(getTextColor(1));
					layText2.setTextColor(getTextColor(1));
				} else if (warning.equals("2")) {
					layText1.setTextColor(getTextColor(2));
					layText2.setTextColor(getTextColor(2));
				} else {
					layText1.setTextColor(getTextColor(0));
					layText2.setTextColor(getTextColor(0));
				}

			}

			break;

		default:
			layContent.setVisibility(View.GONE);
			layText.setVisibility(View.VISIBLE);
			// Substring match with "1" tested first, so a warning of "1,2" gives colour 1 and "2"
			// gives colour 2.
			if (warning.contains("1")) {
				recordText.setTextColor(getTextColor(1));
			} else if (warning.contains("2")) {
				recordText.setTextColor(getTextColor(2));
			} else {
				recordText.setTextColor(getTextColor(0));
			}

			// Both branches show the view; the empty case clears any text left from an earlier
			// call.
			if (Util.checkEmpty(text)) {
				recordText.setVisibility(View.VISIBLE);
				recordText.setText(text);
			} else {
				recordText.setVisibility(View.VISIBLE);
				recordText.setText("");
			}
			recordDesc.setVisibility(View.GONE);

			break;
		}

	}

	public interface OnTabBtnClickListener {
		public void showcontentList(View vv, List<MainRecordBasicBean> mList0);
	}

	public void setListener(OnTabBtnClickListener listener) {
		this.listener = listener;
	}

}
