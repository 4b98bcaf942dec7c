/*
 * Wrap-content popup that lists MainRecordBasicBean records, one RecordHistoryPopItem per row,
 * bound with the row position, the bean and recordId. Tapping a row passes that row's bean to the
 * OnDataClickListener given to setOnDataClickListener. The adapter reads the list passed to the
 * constructor through the outer field.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.MainRecordBasicBean;

import java.util.List;

public class PopDataDetail extends PopupWindow {
	private EXListView mListView;
	private MyAdapter adapter;
	private List<MainRecordBasicBean> dataList;
	private Context mContext;
	private String recordId;
	private int type;
	private OnDataClickListener listener;
	
	public  PopDataDetail(Context mContext, List<MainRecordBasicBean> taList, int type,String recordId) {
		dataList=taList;
		this.mContext=mContext;
		this.recordId=recordId;
		this.type=type;
		View conentView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_record_listview, null);
		setContentView(conentView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(false);
		update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		mListView=(EXListView)conentView.findViewById(R.id.user_listview);
		adapter=new MyAdapter();
		mListView.setAdapter(adapter);
	}
	
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list is shown as an empty list rather than failing.
			return dataList!=null?dataList.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the holder stored as the view tag, so findViewById runs
			// only when a row view is first inflated.
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.pop_data_item, null);
				holder=new ViewHolder();
				holder.tvName=(RecordHistoryPopItem)convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			// The first argument is always 0 here; each bind also passes the current position,
			// bean and recordId.
			holder.tvName.setDataType(0, position,dataList.get(position),recordId);
			// A new listener is set on every bind so that a recycled row reports the bean for its
			// current position, not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after the popup is built
					// still receives clicks.
					if(listener!=null){
						listener.doItemOperate(dataList.get(position));
					}
				}
			});
			return convertView;
		}
		
		public class ViewHolder{
			private  RecordHistoryPopItem tvName;
		}
	}
	
	/**
	 * Picks the row background: the first row uses the top shape, the last row the bottom shape,
	 * and the rest the middle shape; a single-row list gets the top shape.
	 */
	public void changBg(int position,View convertView){
		if(position==0){
			convertView.setBackgroundResource(R.drawable.bg_popu_up);
		}else{
			if(position==dataList.size()-1){
				convertView.setBackgroundResource(R.drawable.bg_popu_down);
			}else{
				convertView.setBackgroundResource(R.drawable.bg_middle);
			}
		}
	}
	
	public interface OnDataClickListener{
		void doItemOperate(MainRecordBasicBean bean);
	}
	
	public void setOnDataClickListener(OnDataClickListener listener){
		this.listener=listener;
	}
}
