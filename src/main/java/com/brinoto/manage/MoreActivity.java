/*
 * Shows the menu entries fetched from the server in a three-column drag grid, lets the user
 * reorder them, and reports the resulting home-screen set back to the server and to the calling
 * activity. onCreate sets up the views and two HTTP clients, then requests all menus; the success
 * handler splits them into home and candidate lists and shows the home entries first. When the
 * grid reports onFinish, the first five real entries become home, the grid is rebuilt with "more"
 * placeholders that pad the home block to a full row, and the home flags are posted under "confs".
 * Leaving the screen after any swap returns the home list under INTENT_KEY_HOME_MENUS with result
 * code 7.
 */
package com.brinoto.manage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.AllMenusBean;
import com.brinoto.manage.bean.ParseAllMenusBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.http.KxHttp;
import com.brinoto.manage.http.KxHttpBase;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.Util;

import gz.dw.view.draggridview.DragAdapter;
import gz.dw.view.draggridview.DragGridView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 简介：更多页面
 */
public class MoreActivity extends BaseActivity {

	/**
	 * Result code passed to setResult by myFinish, and only after a drag swap has happened.
	 */
	public static final int RESULT_CODE_MORE_ACTIVITY = 7;

	/**
	 * Extra key under which myFinish returns the home menu list as a Serializable.
	 */
	public static final String INTENT_KEY_HOME_MENUS = "IntentKeyHomeMenus";
	private final String URL_allMenus = Constant.URL_MAIN
			+ "/api/health/configure/allMenus";
	private final String URL_customing = Constant.URL_MAIN
			+ "/api/health/configure/customing";
	/**
	 * Number of grid columns; onFinish pads the home block with placeholders to a multiple of
	 * this.
	 */
	private final int mColumNum = 3;

	private KxHttp mHttpCustoming = null;
	private KxHttp mHttpAllMenus = null;
	private DragAdapter mDragAdapter;
	/**
	 * Menus as parsed from the allMenus response; their contents are replaced only when a parse
	 * yields a non-null list.
	 */
	private List<AllMenusBean> mListAllMenusBean = new ArrayList<AllMenusBean>();
	/**
	 * Display order of the grid; click and swap positions index this list, so it must stay in the
	 * same order as dataSourceList.
	 */
	private List<AllMenusBean> mListAllMenusBeanSorted = new ArrayList<AllMenusBean>();
	private List<AllMenusBean> mListAllMenusBeanHome = new ArrayList<AllMenusBean>();
	private List<AllMenusBean> mListAllMenusBeanCandidate = new ArrayList<AllMenusBean>();
	/**
	 * Row maps given to DragAdapter; resetGridData refills this same object and notifies the
	 * adapter instead of creating a new one.
	 */
	private List<HashMap<String, Object>> dataSourceList = new ArrayList<HashMap<String, Object>>();

	private DragGridView mDragGridView = null;
	/**
	 * Set by onDragSwap; myFinish sets a result only when this is true.
	 */
	private boolean isSwap = false;
	/**
	 * Upper bound on the number of entries filterHomeMenus flags as home.
	 */
	private final int SHOW_ACTIONS_NUMS = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_more);
		initTitleBar(R.string.title_activity_more, "33");
		initMyTitleBar();
		initComponent();
		initListener();
		initHttp();
		// Must follow initHttp, where the client and its listener are created; the grid receives
		// data only when this request succeeds.
		mHttpAllMenus.requestSimpleHttp();

	}

	private void initMyTitleBar() {
		// Runs myFinish on every touch event delivered, not only a completed tap, and returns
		// false so the event is not consumed; exceptions thrown while finishing are swallowed.
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				try {
					myFinish();
				} catch (Exception e) {
				}
				return false;
			}
		});
	}

	/**
	 * 通过后台数据，初始化“更多”界面
	 * 
	 * @param list
	 *            后台数据列表
	 */
	private void initDragGridView(List<AllMenusBean> list) {
		// A null list leaves the grid untouched.
		if (null != list) {
			mDragGridView.setDragEnable(false);
			mDragGridView.setVerticalSpacing(Util.dip2px(
					getApplicationContext(), 0.6f));
			dataSourceList.clear();
			for (int i = 0; i < list.size(); i++) {
				AllMenusBean bean = list.get(i);
				HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
				itemHashMap.put("item_text", bean.getIconName());
				itemHashMap.put("text_color", bean.getFontColor());
				itemHashMap.put("IMG_URL", bean.getImgUrl());
				// Placeholder entries carry configureId -1 and are marked unusable; the click
				// handler ignores them as well.
				itemHashMap.put("ITEM_USENABLE", bean.getConfigureId() != -1);
				dataSourceList.add(itemHashMap);
			}
			// Each call creates a new adapter; later changes to the data go through resetGridData
			// instead.
			mDragAdapter = new DragAdapter(this, dataSourceList);
			mDragGridView.setAdapter(mDragAdapter);
			mDragGridView.setNeedShake(false);
			mDragGridView.setDeleted(false);
		}
	}

	/**
	 * 集合数据改变后，需要重置gridView
	 * 
	 * @param list
	 *            改变后的列表
	 */
	private void resetGridData(List<AllMenusBean> list) {
		if (null != list) {
			dataSourceList.clear();
			for (int i = 0; i < list.size(); i++) {
				AllMenusBean bean = list.get(i);
				HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
				itemHashMap.put("item_text", bean.getIconName());
				itemHashMap.put("IMG_URL", bean.getImgUrl());
				itemHashMap.put("ITEM_USENABLE", bean.getConfigureId() != -1);
				dataSourceList.add(itemHashMap);
			}
			// Before the first successful load there is no adapter, so only the backing list is
			// refilled.
			if (null != mDragAdapter) {
				mDragAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取自定义后台访问参数，列表放在"confs"键下；列表为空时返回null
	 */
	private Map<String, Object> getCustomingParams(List<MenuCustomingBean> list) {
		// Gives null for a null or empty list, and the customing request is then sent with null
		// params.
		Map<String, Object> params = null;
		if (null != list && !list.isEmpty()) {
			params = new LinkedHashMap<String, Object>(1);
			params.put("confs", list);
		}
		return params;
	}

	/**
	 * Converts each menu to a pair of strings, e.g. configureId 12 with home true becomes "12" and
	 * "1"; a null or empty input gives null.
	 */
	private List<MenuCustomingBean> getCustomingList(
			List<AllMenusBean> listAllMenusBean) {
		List<MenuCustomingBean> listMenu = null;
		if (null != listAllMenusBean && !listAllMenusBean.isEmpty()) {
			listMenu = new ArrayList<MoreActivity.MenuCustomingBean>();
			AllMenusBean allBean = null;
			MenuCustomingBean cBean = null;
			int size = listAllMenusBean.size();
			for (int i = 0; i < size; i++) {
				allBean = listAllMenusBean.get(i);
				cBean = new MenuCustomingBean();
				cBean.setConfigureId(allBean.getConfigureId() + "");
				cBean.setIsHome(allBean.isHome() ? "1" : "0");
				listMenu.add(cBean);
			}
		}
		return listMenu;
	}

	private void initComponent() {
		mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
	}

	private void initListener() {
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position can index the sorted list because the grid rows were built from
				// this list in the same order.
				AllMenusBean menuBean = mListAllMenusBeanSorted.get(position);
				if (menuBean.getConfigureId() != -1) {
					int type = menuBean.getIconType();
					if (type == 1) {
						// Native page
						Intent intentNative = new Intent();
						// Native entries resolve their target name to an activity class; if that
						// gives null, the click does nothing.
						Class targetClazz = AllMenusBean
								.getClassForName(menuBean.getIconTarget());
						if (null == targetClazz) {
							return;
						}
						intentNative.setClass(getApplicationContext(),
								targetClazz);
						try {
							startActivityForResult(intentNative, 0);
							BaseHomeActivity.onStartAnim(MoreActivity.this);
						} catch (ActivityNotFoundException exp) {
							exp.printStackTrace();
						}
					} else if (type == 2) {
						// Web page
						boolean isShouldShare = menuBean.getIsShare().trim()
								.replace(".0", "").equals("1");
						// The share flag arrives as text; trimming it and stripping ".0" makes
						// both "1" and "1.0" count as share.
						startWebViewPage(menuBean.getIconUrl(),
								menuBean.getIconName(), isShouldShare,
								menuBean.getLinkUrl());
					}
				}

			}
		});
		mDragGridView.setOnListeners(new DragGridView.OnListeners() {

			@Override
			public void onKeyBack() {
				myFinish();
			}

			@Override
			public void onFinish() {
				// Drops the placeholders and flags the first five real entries as home; the result
				// drives both the local rebuild and the upload.
				List<AllMenusBean> updateList = filterHomeMenus(mListAllMenusBeanSorted);
				if (null != updateList) {
					// spliteListMenu ignores an empty list, so when there are no real entries the
					// previous home and candidate lists stay in place.
					spliteListMenu(updateList);
					mListAllMenusBeanSorted.clear();
					mListAllMenusBeanSorted.addAll(mListAllMenusBeanHome);
					// Pad the home row with "more" placeholders up to a full row
					int sub = mListAllMenusBeanHome.size() % mColumNum;
					// Worked example: 5 home entries give 5 % 3 = 2, so 1 placeholder is added; 4
					// give 2 placeholders; 3 give none.
					if(sub>0&&sub<mColumNum){
						sub=mColumNum-sub;
					}
					for (int i = 0; i < sub; i++) {
						mListAllMenusBeanSorted.add(getActionBeanMore());
					}
					mListAllMenusBeanSorted.addAll(mListAllMenusBeanCandidate);
					resetGridData(mListAllMenusBeanSorted);
					// Uploads only updateList, so placeholders never reach the server.
					mHttpCustoming
							.requestParamsObjHttp(getCustomingParams(getCustomingList(updateList)));
				}
			}

			@Override
			public void onDragSwap(int oldPosition, int newPosition) {
				try{
					// Mirrors the grid's move in the sorted list so that click positions stay
					// aligned with the rows.
					reorderArray(mListAllMenusBeanSorted,oldPosition,newPosition);
					isSwap = true;
				}catch(IndexOutOfBoundsException indexOutExp){
					indexOutExp.printStackTrace();
				}
			}
		});
	}

	/**
	 * A bean at index i < 5 is preceded by at most i real entries, so the first five real entries
	 * get home true and all later ones get false; e.g. [A,B,more,C,D,E,F] flags A to E and clears
	 * F. A null input gives null.
	 */
	private List<AllMenusBean> filterHomeMenus(
			List<AllMenusBean> listAllMenusBeanSorted) {
		List<AllMenusBean> listHome = null;
		if (null == listAllMenusBeanSorted) {
			return listHome;
		}
		listHome = new ArrayList<AllMenusBean>();
		AllMenusBean bean = null;
		int size = listAllMenusBeanSorted.size();
		for (int i = 0; i < size; i++) {
			bean = listAllMenusBeanSorted.get(i);
			if (bean.getConfigureId() != -1) {
				if (i < SHOW_ACTIONS_NUMS) {
					bean.setHome(true);
				} else {
					if (listHome.size() < SHOW_ACTIONS_NUMS) {
						bean.setHome(true);
					} else {
						bean.setHome(false);
					}
				}
				listHome.add(bean);
			}
		}
		return listHome;
	}

	/**
	 * The configureId of -1 is what makes this placeholder unclickable and lets filterHomeMenus
	 * drop it.
	 */
	private AllMenusBean getActionBeanMore() {
		AllMenusBean bean = new AllMenusBean();
		bean.setHome(true);
		bean.setConfigureId(-1);
		bean.setIconName(getString(R.string.title_activity_more));
		bean.setIconTarget("more");
		bean.setIconType(1);
		bean.setImgResId(R.drawable.icon_more);
		return bean;
	}

	/**
	 * Moves the element at oldIndex to newIndex by adjacent swaps, which shifts the elements in
	 * between by one; e.g. [A,B,C,D] moved from 0 to 2 becomes [B,C,A,D]. Equal indices leave the
	 * list unchanged.
	 */
	public <T> void reorderArray(List<T> reorderee, int oldIndex, int newIndex){    
	    final boolean movingUp = oldIndex < newIndex;
	    try{
	    if (movingUp){
	        for (int i=oldIndex; i<newIndex; i++)
	            Collections.swap(reorderee, i, i+1); }
	    else if (oldIndex > newIndex ){
	        for (int i = oldIndex; i>newIndex; i--)
	            Collections.swap(reorderee, i, i-1); }
	    }catch(ArrayIndexOutOfBoundsException indexOutExp){
	    	indexOutExp.printStackTrace();
	    }
	}
	/**
	 * 精简列表，列表大小不超过最大值5
	 */
	private List<AllMenusBean> getHomeMenus(List<AllMenusBean> list) {
		// Flags the first five entries as home in place and returns them in a new list; a null
		// input gives null.
		if (null != list) {
			int size = list.size();
			List<AllMenusBean> listHome = new ArrayList<AllMenusBean>();
			AllMenusBean bean = null;
			for (int i = 0; i < size; i++) {
				bean = list.get(i);
				if (i < 5) {
					bean.setHome(true);
					listHome.add(bean);
				} else {
					break;
				}
			}
			return listHome;
		}
		return null;
	}

	/**
	 * 将列表分离成两个列表，一个首页可以显示，一个不能显示;
	 * 
	 * @param list
	 *            参与分离的列表
	 * 
	 * @see #mListAllMenusBeanHome 首页显示列表
	 * @see #mListAllMenusBeanCandidate 备选列表
	 * 
	 */
	private void spliteListMenu(List<AllMenusBean> list) {
		// A null or empty list leaves both lists as they were; null entries are skipped and the
		// input order is kept.
		if (null != list && !list.isEmpty()) {
			mListAllMenusBeanCandidate.clear();
			mListAllMenusBeanHome.clear();
			AllMenusBean bean = null;
			for (int i = 0; i < list.size(); i++) {
				bean = list.get(i);
				if (null != bean) {
					if (bean.isHome()) {
						mListAllMenusBeanHome.add(bean);
					} else {
						mListAllMenusBeanCandidate.add(bean);
					}
				}
			}
		}
	}

	private void initHttp() {
		mHttpAllMenus = new KxHttp(this, URL_allMenus);
		mHttpCustoming = new KxHttp(this, URL_customing);
		mHttpAllMenus.setOnHttpStateListener(new KxHttpBase.OnHttpStateListener() {

			@Override
			public void onSuccess(String result, String bodykey) {
				// Order matters: parsing fills mListAllMenusBean, the split uses the server's
				// isHome flags, and then the sorted list shows home entries first.
				parseAllMenusData(result);
				spliteListMenu(mListAllMenusBean);
				mListAllMenusBeanSorted.clear();
				mListAllMenusBeanSorted.addAll(mListAllMenusBeanHome);
				mListAllMenusBeanSorted.addAll(mListAllMenusBeanCandidate);
				initDragGridView(mListAllMenusBeanSorted);
				AllMenusBean bean = null;
				for (int i = 0; i < mListAllMenusBean.size(); i++) {
					bean = mListAllMenusBean.get(i);
				}
			}

			@Override
			public void onStart() {
				// Only the allMenus request shows a progress dialog; the customing request runs
				// without one.
				initDailog();
			}

			@Override
			public void onFinish() {
				dismissDialog();
			}

			@Override
			public void onFail(VolleyError error) {
			}
		});

		mHttpCustoming.setOnHttpStateListener(new KxHttpBase.OnHttpStateListener() {

			@Override
			public void onSuccess(String result, String bodykey) {
				parseCustoming(result);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFail(VolleyError error) {
			}
		});
	}

	private void parseCustoming(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				// The whole response is URL-decoded as UTF-8 before JSON parsing; if decoding
				// fails, the raw string is parsed.
				result = URLDecoder.decode(result, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			ResMsgNew rm = null;
			try {
				rm = gson.fromJson(result, ResMsgNew.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			if (null != rm && rm.getHead().getState().equals("0000")) {

			}
		}
	}

	private void parseAllMenusData(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				result = URLDecoder.decode(result, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			ResMsgNew rm = null;
			try {
				rm = gson.fromJson(result, ResMsgNew.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			// The body is turned back into JSON and parsed again as ParseAllMenusBean; on any
			// failure the previous list stays, and the success handler rebuilds the grid from it.
			if (null != rm && rm.getHead().getState().equals("0000")
					&& Util.checkEmpty(rm.getBody())) {
				ParseAllMenusBean parseData = gson.fromJson(
						gson.toJson(rm.getBody()), ParseAllMenusBean.class);
				if (null != parseData) {
					List<AllMenusBean> list = parseData.getData();
					if (null != list) {
						mListAllMenusBean.clear();
						mListAllMenusBean.addAll(list);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through myFinish before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void myFinish() {
		if (isSwap) {
			Intent resultIntent = null;
			// An empty home list leaves the intent null, so the caller receives the result code
			// without data.
			if (null != mListAllMenusBeanHome
					&& !mListAllMenusBeanHome.isEmpty()) {
				resultIntent = new Intent();
				resultIntent.putExtra(INTENT_KEY_HOME_MENUS,
						(Serializable) mListAllMenusBeanHome);
			}
			setResult(RESULT_CODE_MORE_ACTIVITY, resultIntent);
		}
		finish();
		// Plays the exit transition after finish has been requested.
		onFinishAnim(MoreActivity.this);
	}

	/**
	 * Entry of the "confs" payload for the customing request; getCustomingList builds one for each
	 * real menu, with the home flag written as "1" or "0".
	 */
	private class MenuCustomingBean {
		/**
		 * getCustomingList overwrites both defaults for every entry it builds.
		 */
		private String configureId = "1";
		private String isHome = "1";

		public String getConfigureId() {
			return configureId;
		}

		public void setConfigureId(String configureId) {
			this.configureId = configureId;
		}

		public String getIsHome() {
			return isHome;
		}

		public void setIsHome(String isHome) {
			this.isHome = isHome;
		}

	}
}
