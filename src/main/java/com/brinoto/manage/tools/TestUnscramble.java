/*
 * Lists test-item interpretation entries with a search box. Both the full load (getData) and the
 * keyword search (queryData) query HealthOperateDao on a new thread, then report back through
 * mHandler: setListOnUi posts the new list, and a message tells the main thread either to create
 * or refresh the adapter or to show a toast. The adapter and the row-click listener both read the
 * shared mList field. Tapping a row opens TestUnscrambleInfo with that row's name and id as
 * extras.
 */
package com.brinoto.manage.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.elder.widget.CommonSearch;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.TestUnscrambleBean;
import com.brinoto.manage.util.db.HealthOperateDao;

import java.util.ArrayList;

public class TestUnscramble extends BaseActivity {
	private ListView mListView;
	/**
	 * Only ever replaced as a whole, and only on the main thread through setListOnUi; it stays
	 * null until the first load delivers a list.
	 */
	private ArrayList<TestUnscrambleBean> mList;
	private CommonSearch commonSearch;
	private HealthOperateDao dao;
	/**
	 * Created lazily by the first message 1, so it is null until some load returns at least one
	 * row.
	 */
	private FamilyCommonMedicationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_search_listview);
		initTitleBar(R.string.jiedu, "27");
		dao = new HealthOperateDao(this, false);
		init();
		// Loads the full list straight away; searchClear reloads it the same way.
		getData();
	}

	private void init() {
		commonSearch = (CommonSearch) findViewById(R.id.top_search);
		commonSearch.setTextHint("请输入要查询的体检项目");
		commonSearch.setOnSearchListener(new CommonSearch.onSearchListener() {

			@Override
			public void searchVoice() {
			}

			@Override
			public void searchSuccess(String keyWord) {
				queryData(keyWord);

			}

			@Override
			public void searchEmpty() {
				showToast(R.string.search_empty);

			}

			@Override
			public void searchClear() {
				// Clearing the search brings back the unfiltered list instead of leaving the last
				// search results on screen.
				getData();

			}
		});
		mListView = (ListView) findViewById(R.id.msgList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TestUnscramble.this,
						TestUnscrambleInfo.class);
				// Position indexes mList directly, which matches the rows because the adapter
				// renders mList in order.
				intent.putExtra("name", mList.get(position).getItem());
				intent.putExtra("id", mList.get(position).getId());
				startActivity(intent);
				BaseHomeActivity.onStartAnim(TestUnscramble.this);

			}
		});
	}

	/**
	 * Runs the DAO search on a worker thread with the trimmed keyword. Only a non-empty result
	 * replaces mList, so an empty or failed search leaves the current rows on screen and just
	 * shows the search_null toast through message 3.
	 */
	public void queryData(final String keyWord) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<TestUnscrambleBean> searchList = dao
							.getTestUnscrambleSearch(keyWord.trim());
					if (searchList != null && searchList.size() >= 1) {
						// Posted before message 1 is sent, and both go through mHandler's queue in
						// that order, so mList is already set when the adapter is created or
						// notified.
						setListOnUi(searchList);
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}

			}
		}).start();

	}

	/**
	 * Unlike queryData, this hands the result to setListOnUi even when it is null or empty, so the
	 * list is cleared and message 2 shows the query_null toast. An exception sends message 2
	 * without touching mList.
	 */
	public void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final ArrayList<TestUnscrambleBean> list = (ArrayList<TestUnscrambleBean>) dao
							.getTestUnscramble();
					setListOnUi(list);
					if (list != null && list.size() >= 1) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);

				}
			}
		}).start();
	}

	/**
	 * Moves the assignment onto the handler's thread so mList is not swapped while the ListView
	 * reads it; the notify here only has effect once the adapter exists.
	 */
	private void setListOnUi(final ArrayList<TestUnscrambleBean> list) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mList = list;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Built on the thread that creates the activity, so posts and messages from the worker threads
	 * run on the main thread. Message 1 means rows are ready, 2 means the full load found nothing,
	 * and 3 means the search found nothing.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The first successful load creates and attaches the adapter; later ones only
				// notify, because setListOnUi has already swapped mList.
				if (adapter == null) {
					adapter = new FamilyCommonMedicationAdapter(
							TestUnscramble.this);
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				showToast(R.string.query_null);
				break;
			case 3:
				showToast(R.string.search_null);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Reads the activity's mList on every call instead of keeping its own copy, so replacing mList
	 * and notifying is enough to refresh it.
	 */
	class FamilyCommonMedicationAdapter extends BaseAdapter {
		Context context;

		public FamilyCommonMedicationAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; the click listener reads mList itself rather
			// than calling this.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(TestUnscramble.this).inflate(
						R.layout.tool_health_main_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.content = (TextView) convertView
						.findViewById(R.id.item_index);
				holder.arrow = (ImageView) convertView
						.findViewById(R.id.arrow_index);
				holder.common_line = (ImageView) convertView
						.findViewById(R.id.common_line);
				holder.last_line = (ImageView) convertView
						.findViewById(R.id.last_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.content.setText(mList.get(position).getObjective());
			holder.text.setText(mList.get(position).getItem());
			holder.arrow.setVisibility(View.VISIBLE);
			// Only the final row changes the separator. With three rows, position 2 hides
			// common_line and shows last_line, while positions 0 and 1 show common_line. Both
			// branches set both views because recycled rows keep their old visibility.
			if (mList.size() - 1 == position) {
				// 最后一个
				holder.common_line.setVisibility(View.GONE);
				holder.last_line.setVisibility(View.VISIBLE);
			} else {
				holder.common_line.setVisibility(View.VISIBLE);
				holder.last_line.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	class ViewHolder {
		TextView text;
		TextView content;
		ImageView arrow;
		ImageView common_line;
		ImageView last_line;

	}
}
