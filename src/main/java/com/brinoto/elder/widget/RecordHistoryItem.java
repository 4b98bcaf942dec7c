/*
 * A RecordHistoryPopItem whose data is one time slot picked from a day's entries. The
 * five-argument setDataType finds the slot with the inherited getTimeValue, keeps its value list
 * and passes the latest value to the inherited four-argument setDataType. A click hands the kept
 * list to the listener's showcontentList.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.manage.bean.MainRecordBasicBean;
import com.brinoto.manage.bean.MainRecordHistoryValue2Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One time slot of a day row in the record table: shows the slot's latest value, coloured by its
 * warning, and on a click hands the slot's values (or an empty list) to the listener.
 */
public class RecordHistoryItem extends RecordHistoryPopItem {

	private List<MainRecordBasicBean> values = new ArrayList<MainRecordBasicBean>();
	private OnTabBtnClickListener mListener;

	public RecordHistoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.showcontentList(RecordHistoryItem.this, values);
				}
			}
		});
	}

	@Override
	public void setListener(OnTabBtnClickListener listener) {
		super.setListener(listener);
		// Kept here as well, because the click handler in this class reads it.
		mListener = listener;
	}

	/** shows the values of the dayArray entry whose time bucket is timeBucket */
	public void setDataType(int recordType, int position, String recordId, String timeBucket,
			List<MainRecordHistoryValue2Bean> dayArray) {
		int index = getTimeValue(dayArray, timeBucket);
		// A negative index means there is no entry for this bucket. That case and a null value
		// list both become an empty list, so the click listener never receives null. Otherwise the
		// bean's own list is kept, not a copy.
		values = index < 0 || dayArray.get(index).getValueArray() == null
				? new ArrayList<MainRecordBasicBean>() : dayArray.get(index).getValueArray();
		if (values.isEmpty()) {
			// The single-line form with empty text also clears a recycled blood-pressure pair.
			setDataType(0, position, null, recordId);
		} else {
			// The last element is taken as the latest value.
			setDataType(recordType, position, values.get(values.size() - 1), recordId);
		}
	}
}
