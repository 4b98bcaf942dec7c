/*
 * Full-screen area chart of the step history passed from SportHistoryActivity. onCreate reads the
 * "data" list and the "state" extra, then binds the views in initTopTime. It titles the screen 7,
 * 30 or 90 days by state and plots the steps with the same label rule as the history screen. The
 * back button finishes the activity and plays the shared transition animation.
 */
package com.brinoto.manage.sport;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinoto.elder.widget.LineChina;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.LineChinaBean;
import com.brinoto.manage.bean.NewSportHistoryDetailBean;

import java.util.ArrayList;
import java.util.List;

public class SportHistoryChat extends BaseActivity{


	private ImageButton btnBack;
	private TextView title;
	private LineChina areaChar;
	private List<NewSportHistoryDetailBean> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sport_hor);
		pageInfo("179");// 页面统计
		Bundle bundle = getIntent().getExtras();
		mList = (List<NewSportHistoryDetailBean>) bundle
				.getSerializable("data");
		int state = bundle.getInt("state");
		String titleStr = "";
		// Must run before title.setText and showLine, because it assigns title and areaChar.
		initTopTime();
		switch (state) {
		case 0:
			titleStr = "7天数据";
			break;
		case 1:
			titleStr = "30天数据";
			break;
		case 2:
			titleStr = "90天数据";
			break;
		// Any other state leaves the title empty.
		default:
			break;
		}
		title.setText(titleStr);
		showLine();
	}

	public void showLine() {
		ArrayList<String> bottomList = new ArrayList<String>();
		ArrayList<Float> data1 = new ArrayList<Float>();
		// Dates split into fewer than three parts add no x-axis label but still add their step
		// value.
		for (int i = 0; i < mList.size(); i++) {
			String dates[] = mList.get(i).getMeasuringDate()
					.split("\\-");
			if (dates.length >= 3) {
				bottomList.add(dates[1] + "-" + dates[2]);
			}
			data1.add(mList.get(i).getRealStepCnt());
		}
		ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
		dataLists.add(new LineChinaBean(data1, 1));
		areaChar.showAreaLine(dataLists, bottomList);
	}

	public void initTopTime() {
		areaChar = (LineChina) findViewById(R.id.line_view);
		btnBack = (ImageButton) findViewById(R.id.btn_left_view);
		title = (TextView) findViewById(R.id.title);
		// --------------------事件
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Runs after finish() so the exit transition animation applies as this screen
				// closes.
				BaseHomeActivity.onStartAnim(SportHistoryChat.this);
			}
		});
	}
}
