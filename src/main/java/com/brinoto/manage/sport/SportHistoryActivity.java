/*
 * Shows the user's step history for the last 7, 30 or 90 days as an area chart and a list. Each
 * tab click sets state, restyles the three tabs and calls loadData. loadData shows a loading
 * dialog, resets the chart to one zero point, hides the list and posts the day count to the
 * pedometer history endpoint, with this activity as the response handler. success decodes the
 * reply; on head state "0000" it fills the average and total texts, replaces mList, redraws the
 * chart and attaches a new adapter. failure shows a toast. Both close the dialog. The chart icon
 * passes mList and state on to SportHistoryChat.
 */
package com.brinoto.manage.sport;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinoto.elder.widget.EXListView;
import com.brinoto.elder.widget.LineChina;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.NewSportHistoryBean;
import com.brinoto.manage.bean.LineChinaBean;
import com.brinoto.manage.bean.NewSportHistoryDetailBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.SportHistoryBean;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.HttpResponse;
import com.brinoto.manage.util.HttpUtil;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SportHistoryActivity extends BaseActivity implements
		HttpResponse {

	private HealthSmartCircleImageView userHeadIamge;
	private View title;
	private TextView tabLeft, tabMiddle, tabRight, tvAvg, tvTotal;
	/**
	 * Holds the records shared by the adapter, the chart and the intent to the full-screen chart;
	 * loadData empties it and success replaces it.
	 */
	private List<NewSportHistoryDetailBean> mList=null;
	private ImageView tvChart;
	/**
	 * 0, 1 and 2 select 7, 30 and 90 days; read by loadData and passed to SportHistoryChat to pick
	 * its title.
	 */
	private int state=0;// 当前按钮状态

	private EXListView tableList;
	private LineChina areaChar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_history);
		initTitle();// 标题栏
		pageInfo("189");// 页面统计
		// 初始化控件
		initView();

		initData();

		setData();

		// 绑定事件
		initListener();

		// 数据加载
		loadData();
	}

	private void initTitle() {
		// 自定义标题栏
		initTitleBar("历史记录", "1005");
	}

	public void initView() {
		tableList = (EXListView) findViewById(R.id.insulin_exlist);
		tabLeft = (TextView) findViewById(R.id.tab_left);
		tabMiddle = (TextView) findViewById(R.id.tab_middle);
		tabRight = (TextView) findViewById(R.id.tab_right);
		areaChar = (LineChina) findViewById(R.id.my_table);
		tvAvg = (TextView) findViewById(R.id.top_text_avg);
		tvTotal = (TextView) findViewById(R.id.top_text_all);
		tvChart = (ImageView) findViewById(R.id.item_heng);
		title =  findViewById(R.id.topbar);
		title.findViewById(R.id.top_div).setVisibility(View.GONE);
		tvChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SportHistoryActivity.this,
						SportHistoryChat.class);
				Bundle bundle = new Bundle();
				// The cast succeeds only if the list's runtime type is Serializable, as ArrayList
				// is.
				bundle.putSerializable("data", (Serializable) mList);
				bundle.putInt("state", state);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	// 初始化数据
	public void initData() {

	}

	public void setData() {

	}

	// 绑定事件--设置按钮事件
	public void initListener() {
		// Clicks are dispatched to this activity's onClick, which tells the tabs apart by view id.
		tabLeft.setOnClickListener(this);
		tabMiddle.setOnClickListener(this);
		tabRight.setOnClickListener(this);
	}

	public void loadData() {
		initDailog();
		List<NewSportHistoryDetailBean> dataLists = new ArrayList<NewSportHistoryDetailBean>();
		// A single zero point clears the chart while the request is in flight. Its date "0" splits
		// into one part, so no x-axis label is added for it.
		dataLists.add(new NewSportHistoryDetailBean("0", 0f));
		showLine(dataLists);
		tableList.setVisibility(View.INVISIBLE);
		if (mList != null) {
			mList.clear();
		} else {
			mList = new ArrayList<NewSportHistoryDetailBean>();
		}
		tableList.setVisibility(View.INVISIBLE);
		// The map holds just the one "days" entry; a state outside 0 to 2 sends no days at all.
		Map<String, String> param = new LinkedHashMap<String, String>(1);
		if (state == 0) {
			param.put("days", "7");
		} else if(1 == state) {
			param.put("days", "30");
		} else if(2==state){
			param.put("days", "90");
		}
		HttpUtil.post(Constant.URL_MAIN + "/api/pedometer/getPedometerHistory",
				StringZipRequest.createParam(param), this);
	}

	@Override
	public void onClick(View v) {
		// state is set before loadData because loadData reads it to choose the day count.
		if (R.id.tab_left == v.getId()) {
			state=0;
			showTabLeft();
			loadData();
		} else if (R.id.tab_middle == v.getId()) {
			state=1;
			showTabMiddle();
			loadData();
		} else if (R.id.tab_right == v.getId()) {
			state=2;
			showTabRight();
			loadData();
		}
	}

	public void showTabLeft() {
		tabLeft.setBackgroundResource(R.drawable.tab_left_pre);
		tabLeft.setTextColor(getResources().getColor(R.color.white));
		tabMiddle.setBackgroundResource(R.drawable.tab_mid_nor1);
		tabMiddle.setTextColor(getResources().getColor(R.color.topbar));
		tabRight.setBackgroundResource(R.drawable.tab_right_nor);
		tabRight.setTextColor(getResources().getColor(R.color.topbar));
	}

	public void showTabMiddle() {
		tabLeft.setBackgroundResource(R.drawable.tab_left_nor);
		tabLeft.setTextColor(getResources().getColor(R.color.topbar));
		tabMiddle.setBackgroundResource(R.drawable.tab_mid_pre);
		tabMiddle.setTextColor(getResources().getColor(R.color.white));
		tabRight.setBackgroundResource(R.drawable.tab_right_nor);
		tabRight.setTextColor(getResources().getColor(R.color.topbar));
	}

	public void showTabRight() {
		tabLeft.setBackgroundResource(R.drawable.tab_left_nor);
		tabLeft.setTextColor(getResources().getColor(R.color.topbar));
		tabMiddle.setBackgroundResource(R.drawable.tab_mid_nor1);
		tabMiddle.setTextColor(getResources().getColor(R.color.topbar));
		tabRight.setBackgroundResource(R.drawable.tab_right_pre);
		tabRight.setTextColor(getResources().getColor(R.color.white));
	}

	public void success(String day) {
		try {
			// The reply is URL-decoded as UTF-8 before it is parsed as JSON.
			String decode = URLDecoder.decode(day, "UTF-8");
			Gson g = new Gson();
			ResMsgNew msg = g.fromJson(decode, ResMsgNew.class);
			// Converts the generic body into a NewSportHistoryBean by writing it back to JSON and
			// parsing that string again.
			NewSportHistoryBean list = g.fromJson(g.toJson(msg.getBody()),
					NewSportHistoryBean.class);

			// Only head state "0000" counts as success; any other reply leaves the placeholder
			// chart and the hidden list as they are.
			if (msg != null && Util.checkEmpty(msg.getBody())
					&& Util.checkEmpty(msg.getHead())
					&& msg.getHead().getState().equals("0000")) {
				// The font tag colours the number red once Html.fromHtml renders it.
				String str1 = "平均步数 : <font color='#ff0000'>"+list.getData().getAvgStepCnt()+"</font>步";
				String str2 = "总计步数 : <font color='#ff0000'>"+list.getData().getSumStepCnt()+"</font>步";
				tvAvg.setText(Html.fromHtml(str1));
				tvTotal.setText((Html.fromHtml(str2)));
				if (list.getData().getResultSet() != null
						) {
					mList=list.getData().getResultSet();
				}else{
					mList=new ArrayList<NewSportHistoryDetailBean>();
				}
				// An empty result set leaves the list hidden and the chart showing only the zero
				// placeholder.
				if (mList.size() > 0) {
					areaChar.setVisibility(View.VISIBLE);
					tableList.setVisibility(View.VISIBLE);
					 showLine(mList);
					if (tableList != null
							&& tableList.getChildCount() >= 1) {
						// Clears the rows still laid out from the previous range before a new
						// adapter is attached.
						tableList.removeAllViewsInLayout();
					}
					tableList.setAdapter(new MyAdapter());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on parse exceptions too, so the loading dialog always closes after a reply.
			dismissDialog();
		}
	}

	/**
	 * Draws one series of step counts. Each date is split on "-", and its second and third parts
	 * form the label; parts "x", "05", "17" give "05-17". A date with fewer than three parts adds
	 * no label but still adds its value, so there can be fewer labels than points.
	 */
	public void showLine(List<NewSportHistoryDetailBean> data) {
		ArrayList<String> bottomList = new ArrayList<String>();
		ArrayList<Float> data1 = new ArrayList<Float>();
		for (int i = 0; i < data.size(); i++) {
			String dates[] = data.get(i).getMeasuringDate()
					.split("\\-");
			if (dates.length >= 3) {
				bottomList.add(dates[1] + "-" + dates[2]);
			}
			data1.add(data.get(i).getRealStepCnt());
		}
		ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
		dataLists.add(new LineChinaBean(data1, 1));
		areaChar.showAreaLine(dataLists, bottomList);
	}
	/**
	 * Network failure: close the loading dialog and show a toast; the chart keeps its placeholder.
	 */
	public void failure(String msg) {
		dismissDialog();
		showToast("网络不稳定，数据获取失败。");
	}

	/**
	 * Reads mList directly at each call, so it shows whatever list the activity holds at that
	 * moment.
	 */
	class MyAdapter extends BaseAdapter {

		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (contentView == null) {
				contentView = LayoutInflater.from(SportHistoryActivity.this).inflate(
						R.layout.sport_record_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) contentView.findViewById(R.id.item_name);
				holder.tvData = (TextView) contentView.findViewById(R.id.item_data);
				holder.tvTime = (TextView) contentView.findViewById(R.id.item_date);
				holder.tvCal = (TextView) contentView.findViewById(R.id.item_time);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			// Each field is written only when its value passes Util.checkEmpty; otherwise the
			// TextView keeps the text it already held.
			if (Util.checkEmpty(mList.get(position).getMeasuringDate())) {
				String dates[] = mList.get(position)
						.getMeasuringDate().split("\\-");
				if (dates.length >= 3) {
					holder.tvTime.setText(dates[1] + "-" + dates[2]);
				}
			}
			if (Util.checkEmpty(mList.get(position).getRealStepCnt())) {
				// intValue truncates toward zero: 1234.9 steps are shown as 1234.
				Float stepValue = new Float(mList.get(position).getRealStepCnt().floatValue());
				int step = stepValue.intValue();
				holder.tvName.setText(step + "");
			}
			if (Util.checkEmpty(mList.get(position).getDistance())) {
				// Metres to kilometres with two decimals: 2500 gives "2.50".
				holder.tvData.setText(new DecimalFormat("0.00").format(mList.get(position).getDistance()/1000.0f));
			}
			if (Util.checkEmpty(mList.get(position).getKilCalorie())) {
				Float calValue = new Float(mList.get(position).getKilCalorie().floatValue());
				int kil = calValue.intValue();
				holder.tvCal.setText(kil + "");
			}
			// Even rows get the main_bg2 background and odd rows white, which produces stripes.
			if (position % 2 == 0) {
				contentView.setBackgroundColor(getMyColor(R.color.main_bg2));
			} else {
				contentView.setBackgroundColor(getMyColor(R.color.white));
			}
			return contentView;
		}

		public class ViewHolder {
			private TextView tvName, tvData, tvTime, tvCal;
			private ImageView divLine;
		}
	}

	/**
	 * Orders SportHistoryBean items by measuring date in descending string order; any other
	 * element type fails the cast with a ClassCastException.
	 */
	public class ComparatorData implements Comparator {

		public int compare(Object lhs, Object rhs) {
			SportHistoryBean item1 = (SportHistoryBean) lhs;
			SportHistoryBean item2 = (SportHistoryBean) rhs;
			return item2.getMeasuringDate().compareTo(
					item1.getMeasuringDate());
		}
	}
}
