/*
 * Shows the detail of one test item. The "name" extra is looked up through the DAO on the main
 * thread, and each field of the returned bean that Util.checkEmpty accepts becomes one row with a
 * heading, text and icon. The rows go into mList, which DrupQueryAdapter reads directly. When no
 * bean is found, the empty view replaces the list.
 */
package com.brinoto.manage.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.TestUnscrambleBean;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.db.HealthOperateDao;

import java.util.ArrayList;
import java.util.List;

public class TestUnscrambleInfo extends BaseActivity{

	private ListView listView;
	private List<TestUnscrambleBean> mList = null;
	private RelativeLayout  emptyView;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview1);
		init();
	}

	private void init() {
		listView = (ListView)findViewById(R.id.msgList);
		// This first adapter sees mList still null and so shows no rows; the adapter set after the
		// rows are built is the one that displays them.
		listView.setAdapter(new DrupQueryAdapter(this));
		emptyView = (RelativeLayout)findViewById(R.id.list_empty);
		name = getIntent().getStringExtra("name");
		initTitleBar(name, "28");
		dao = new HealthOperateDao(this, false);
		
		// Runs synchronously inside onCreate, unlike the background loads of the list screen.
		TestUnscrambleBean bean = dao.getTestUnscrambleInfo(name);
		if(bean != null) {
			mList = new ArrayList<TestUnscrambleBean>();
			// Rows are added in this fixed order, each only when Util.checkEmpty accepts the
			// field, so a rejected field drops its row without leaving a gap. If every field is
			// rejected, mList ends up empty: the list shows nothing and the empty view stays
			// hidden, because that view is only shown when no bean is returned.
			if(Util.checkEmpty(bean.getItem())) {
				mList.add(new TestUnscrambleBean("检查项目", bean.getItem(), R.drawable.project_left));
			}
			if(Util.checkEmpty(bean.getNormal())) {
				mList.add(new TestUnscrambleBean("正常范围", bean.getNormal(), R.drawable.normal_left));
			}
			if(Util.checkEmpty(bean.getClinical_high())) {
				mList.add(new TestUnscrambleBean("临床意义（升高）", bean.getClinical_high(), R.drawable.sense_left));
			}
			if(Util.checkEmpty(bean.getClinical_low())) {
				mList.add(new TestUnscrambleBean("临床意义（降低）", bean.getClinical_low(), R.drawable.sense_left));
			}
			if(Util.checkEmpty(bean.getObjective())) {
				mList.add(new TestUnscrambleBean("糖尿病控制目标", bean.getObjective(), R.drawable.sense_left));
			}
			listView.setAdapter(new DrupQueryAdapter(this));
		}else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	class DrupQueryAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public DrupQueryAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The null guard covers the first adapter, attached before mList exists, and the case
			// where no bean was found.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null) {
				convertView = layoutInflater.inflate(R.layout.tool_sport_item, null);
				holder = new ViewHolder();
				holder.name = (TextView)convertView.findViewById(R.id.item_name);
				holder.content = (TextView)convertView.findViewById(R.id.item_content);
				holder.imageView = (ImageView)convertView.findViewById(R.id.img_icon);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Each row bean's getId() supplies the heading, getItem() the body text and getImg()
			// the icon resource.
			holder.name.setText(mList.get(position).getId());
			holder.content.setText(mList.get(position).getItem());
			holder.imageView.setImageResource(mList.get(position).getImg());
			return convertView;
		}
	}
	
	class ViewHolder {
		TextView name;
		TextView content;
		ImageView imageView;
	}
}
