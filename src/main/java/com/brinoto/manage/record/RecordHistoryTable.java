/*
 * Activity that shows recorded history in a ViewPager holding a single RecordTableFm page.
 * onCreate reads the family id, height, icon and record type from the intent, falls back to stored
 * preferences or the current user for an empty id or height, and sets the chosen date to today.
 * Family, height and date live in public static fields, so any instance or other code that reads
 * them sees the latest values. Every onResume after the first calls refleshData, which forces the
 * fragment to update when the family or date has changed. A guide tip is shown on at most three
 * launches and hidden after three seconds by the handler.
 */
package com.brinoto.manage.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.elder.widget.PopWindowCalendar;
import com.brinoto.elder.widget.RecordTextView;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordHistoryTable extends BaseActivity {

	/**
	 * Static, so each onCreate resets these values for every reader.
	 */
	public static String familyId = null;
	public static String choiceDate = null;
	public static String familyHeight = null;

	private RelativeLayout topBar;
	private ImageButton btnBack;
	private HealthSmartCircleImageView selectUser;
	private RecordTextView titleYM;
	private SimpleDateFormat sdf;
	private PopWindowCalendar popWindow;
	private ViewPager bottomPager;

	private RECORDTYPE comeType;
	private String nowDate;
	private String todayDate;
	/**
	 * Page index chosen by enterPosition and passed to refleshData on resume.
	 */
	private int currentNext = 0;
	private TextView recordTip;
	private String releshStr = "";
	private String oldDate = null;
	private String familyIcon;
	private MyPagerAdapter adapter = null;
	/**
	 * Skips the refresh on the first onResume, which directly follows onCreate.
	 */
	private boolean isFirst = true;

	private RecordTableFm sugarFm;

	public enum RECORDTYPE {
		WEIGHT, EAT, DRUG, SUGAR, BLOOD, SLAB, MOOD
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_history_new);
		familyId = null;
		familyHeight = null;
		Intent intent = getIntent();
		familyHeight = intent.getStringExtra("height");
		familyId = intent.getStringExtra("familyId");
		familyIcon = intent.getStringExtra("iconPath");
		comeType = (RECORDTYPE) intent.getSerializableExtra("type");
		// When Util.checkEmpty rejects the id, the stored "family_id" is used, defaulting to the
		// current user's number; the height fallback below works the same way.
		if (!Util.checkEmpty(familyId)) {
			familyId = PrefTool.getStringData("family_id", Constant
					.getUserBean().getUser_no());
		}
		if (!Util.checkEmpty(familyHeight)) {
			familyHeight = PrefTool.getStringData("family_height", Constant
					.getUserBean().getHeight());
		}

		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		todayDate = sdf.format(new Date());
		nowDate = todayDate;
		choiceDate = nowDate;
		recordTip = (TextView) findViewById(R.id.record_cancel);
		bottomPager = (ViewPager) findViewById(R.id.diary_pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		bottomPager.setAdapter(adapter);

		// Converts 4dp to pixels, e.g. 8px at a density of 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

		bottomPager.setOffscreenPageLimit(1);
		bottomPager.setPageMargin(pageMargin);
		initTopBar();
		pageInfo("200");
		if(comeType!=null){
			enterPosition();
		}

		// 引导提示最多显示3次
		if(PrefTool.getIntegerData("history_guide_times",0) >= 3){
			recordTip.setVisibility(View.GONE);
		}else {
			recordTip.setVisibility(View.VISIBLE);
			PrefTool.putIntegerData("history_guide_times", PrefTool.getIntegerData("history_guide_times", 0)+1);
			// The counter grows on each launch that shows the tip; message 0 hides it after 3000
			// ms.
			mHandler.sendEmptyMessageDelayed(0,3000);
		}
	}

	/**
	 * Maps the record type to a page index. The adapter reports one page and ViewPager limits
	 * setCurrentItem to the pages that exist, so every type shows page 0.
	 */
	public void enterPosition(){
		if (comeType.equals(RECORDTYPE.DRUG)) {
			currentNext = 1;
		} else if (comeType.equals(RECORDTYPE.BLOOD)) {
			currentNext = 2;
		} else if (comeType.equals(RECORDTYPE.WEIGHT)) {
			currentNext = 3;
		} else if (comeType.equals(RECORDTYPE.EAT)) {
			currentNext = 4;
		} else if (comeType.equals(RECORDTYPE.MOOD)) {
			currentNext = 5;
		} else if (comeType.equals(RECORDTYPE.SLAB)) {
			currentNext = 6;
		} else {
			currentNext = 0;
		}
		bottomPager.setCurrentItem(currentNext);
	}

	public void initTopBar() {
		btnBack = (ImageButton) findViewById(R.id.btn_left_view);
		TextView view = (TextView) findViewById(R.id.btn_adds);
		titleYM = (RecordTextView) findViewById(R.id.title);
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		selectUser = (HealthSmartCircleImageView) findViewById(R.id.btn_user);
		if (Util.checkEmpty(familyIcon)) {
			selectUser.setImageUrl(familyIcon);
		} else {
			selectUser.setImageResource(R.drawable.center_my_family_head_icon);
		}
		selectUser.setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_sort).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_imgs).setVisibility(View.GONE);
		titleYM.setText("历史数据");

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Only position 0 builds a fragment, and that fragment is kept in sugarFm so refleshData
		 * can reach it; other positions return null.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fm = null;
			switch (position) {
			case 0:
				sugarFm = RecordTableFm.newInstance("1", 0, 0);
				sugarFm.setUserVisibleHint(false);
				fm = sugarFm;
				break;
			}
			return fm;
		}

		@Override
		public int getCount() {
			return 1;
		}
	}

	/**
	 * 刷新子页面数据
	 */
	public void refleshData(int position, String familyId,
			String height, String choiceDate) {
		// The comparison runs before the static fields are overwritten below, so it sees the
		// previous family and date.
		boolean forceUpdate = false;
		if (!RecordHistoryTable.familyId.equals(familyId)
				|| !RecordHistoryTable.choiceDate.equals(choiceDate)) {
			forceUpdate = true;
		}

		RecordHistoryTable.familyId = familyId;
		familyHeight = height;
		RecordHistoryTable.choiceDate = choiceDate;
		switch (position) {
		case 0:
			// Only page 0 has a fragment to refresh; sugarFm is null until the adapter has built
			// it.
			if (sugarFm != null) {
				sugarFm.refresh(forceUpdate);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		if (isFirst) {
			isFirst = false;
		} else {
			refleshData(currentNext, familyId,
					familyHeight, choiceDate);
		}
		super.onResume();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0, sent with a delay in onCreate, hides the guide tip.
			switch (msg.what) {
				case 0:
					recordTip.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};
}
