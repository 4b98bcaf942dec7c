/*
 * Blood pressure log for the current user, backed by the local record_blood table and shown in a
 * paged pull-to-refresh list. Adding or editing goes through a dialog that validates the values,
 * serialises them to JSON and writes the row with a sync state. Deleting removes a state-0 row
 * outright, but sets any other row to state 3. syncData posts the local changes and deletions
 * since the stored timestamp, then dealwithOp applies the server's reply and reloads page 0.
 * syncList and delList are set by syncData and read back by dealwithOp, so each reply is matched
 * to the most recent request.
 */
package com.brinoto.manage.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.BloodBean;
import com.brinoto.manage.bean.BloodPressureRecord40Bean;
import com.brinoto.manage.bean.MainRecordAllBean;
import com.brinoto.manage.bean.MainRecordBean;
import com.brinoto.manage.bean.MainRecordSync;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.DataUtil;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.WarningUtil;
import com.brinoto.manage.util.db.HealthOperateDao;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BloodListAdd extends BaseActivity {
	/**
	 * Row formatters: sdfY gives the month group header, sdfM the day, sdfH the time. Each is
	 * applied to recordDate seconds multiplied by 1000.
	 */
	private SimpleDateFormat sdfY;
	private SimpleDateFormat sdfM;
	private SimpleDateFormat sdfH;
	/**数据库记录名称**/
	private String dbName = "record_blood";
	/**消息队列**/
	private RequestQueue mQueue;
	private MainFragmentNewSchemeAdapter adapter;
	/**空**/
	private RelativeLayout listEmpty;
	/**
	 * Rows currently shown, in DAO order. Pages are appended and the list is cleared on a forced
	 * reload. The adapter, deletes and edits all index into this list.
	 */
	private List<MainRecordBean> recordList = new ArrayList<MainRecordBean>();
	/**
	 * The rows sent by the latest syncData. dealwithOp marks exactly these ids as state 1.
	 */
	private List<MainRecordSync> syncList;
	/**
	 * Deleted ids sent by the latest syncData. dealwithOp purges them locally once the server
	 * accepts the request.
	 */
	private List<String> delList;
	/**日期**/
	private SimpleDateFormat sdf,sdf1;
	/**当前日期**/
	private String todayDate = null;
	private String oldDate = null;
	private String nowDate;
	/**控件**/
	private ListView listView;
	private HealthXListView xListView;
	private HealthOperateDao dao = null;
	private Gson mGson = null;
	/**
	 * Set to false once a page returns fewer than 20 rows. After that, reaching the list end only
	 * stops the refresh indicator.
	 */
	private boolean hasMore =true;
	/** 当前页数 **/
	private int nowPageNum =0;
	private String nowUserId;
	private String nowUserHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_blood_list);
		initTitleBar("血压");
		sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS",
				Locale.getDefault());
		sdfH = new SimpleDateFormat("HH:mm", Locale.getDefault());
		sdfM = new SimpleDateFormat("MM月dd日", Locale.getDefault());
		sdfY = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
		todayDate = sdf.format(new Date());
		nowDate = todayDate;
		nowUserId = PrefTool.getStringData("family_id",Constant.getUserBean().getUser_no());
		nowUserHeight = PrefTool.getStringData("family_height",Constant.getUserBean().getHeight());
		dao = new HealthOperateDao(this,true);
		mGson = new Gson();
		initView();
		// Shows page 0 from the local table straight away. This only touches the database, so it
		// can run before the request queue exists.
		LoadingNewsLists(true);
		// mQueue must be created before syncData, which adds its POST to it.
		mQueue = Volley.newRequestQueue(this);
		if(Util.hasNetwork(this)){
			syncData();
		}
	}
	
	/**
	 * Sets up this screen's title bar: the title text, a visible Add button and the back button,
	 * with the user, sort and image controls hidden. Add opens the edit dialog with a blank
	 * MainRecordBean.
	 */
	public void initTitleBar(String str) {
		TextView title = (TextView) findViewById(R.id.title);
		backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
		TextView btnAdd = (TextView) findViewById(R.id.btn_adds);
		title.setText(str);
		title.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		findViewById(R.id.btn_user).setVisibility(View.GONE);
		findViewById(R.id.btn_sort).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_imgs).setVisibility(View.INVISIBLE);
		btnAdd.setVisibility(View.VISIBLE);
		btnAdd.setText("添加");
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initBloodPressureDialog(new MainRecordBean());
			}
		});
		// 返回按钮
		backBtn.setVisibility(View.VISIBLE);
		// On touch, back hides the keyboard and finishes with the exit animation. Returning false
		// lets the event continue to normal click handling, and any exception is swallowed.
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					Util.showOrHideSoftInput(BloodListAdd.this, false);
					finish();
					BaseHomeActivity.onFinishAnim(BloodListAdd.this);
				} catch (Exception e) {
				}
				return false;
			}
		});
	}
	
	public void initView() {
		xListView = (HealthXListView) findViewById(R.id.list_home);
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		xListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = xListView.getRefreshableView();
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has one row before the records, so adapter position 1 maps to
				// recordList index 0. The size check ignores positions past the last record.
				int postion = position -1;
				try{
					if (postion < recordList.size()) {
						showDeleteOK(postion);
					}
				}catch(Exception ex){}
				return true;
			}
		});
		// Pulling down does not reload any data; it only ends the refresh indicator. The call is
		// posted to the handler so it runs after the current callback has returned.
		xListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					handlder.post(new Runnable() {
						@Override
						public void run() {
							xListView.onRefreshComplete();
						}
					});
				}catch(Exception ex){}
			}
		});
		xListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// 滚动到底加载新数据
				try {
					if (hasMore) {
						// Advancing the page and loading without force appends the next 20 rows
						// instead of replacing the list.
						nowPageNum++;
						LoadingNewsLists(false);
					} else {
						xListView.onRefreshComplete();
					}
				} catch (Exception e) {
				}
			}
		});
		// 监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// Here the header count is read from the list rather than assumed to be 1, so row
				// 1 with one header becomes index 0.
				position =position -listView.getHeaderViewsCount();
				initBloodPressureDialog(recordList.get(position));
			}
		});
		adapter = new MainFragmentNewSchemeAdapter();
		listView.setAdapter(adapter);
	}
	
	/** 长按删除 **/
	public void showDeleteOK(final int position) {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setItems(new String[] { "删除该记录" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// A state-0 row has never been synced, so it is deleted outright.
								// Any other row is kept and set to state 3.
								int state = recordList.get(position).getState();
								if(state==0){
									dao.delRecordInfoById(dbName,
											quoteId(recordList.get(position).getRecordId()));
								}else{
									dao.updateRecord(dbName, 3,recordList.get(position).getRecordId());
								}
								// Only the in-memory list is updated; the page is not reloaded, so
								// the scroll position is kept.
								recordList.remove(position);
								adapter.notifyDataSetChanged();
							}
						}).create().show();
	}
	
	
	/**血压测量**/
	private void initBloodPressureDialog(final MainRecordBean mainBean) {
		// Rows that came from a device are read-only, so no dialog opens for them.
		if (mainBean.getDevice()) {
			showToast("设备上传的数据,不能修改!");
		} else {
			// 获取对话框
			final MyAlertDialogAddBloodPressure alertDialog = new MyAlertDialogAddBloodPressure(
					this,mainBean);
			alertDialog.show();
			alertDialog.setOnDeleteListener(new MyAlertDialogAddBloodPressure.OnDeleteListener() {
				@Override
				public void delete(View view, MainRecordBean bean) {
					// Uses the same state rule as the long-press delete. The list entry is removed
					// by equals rather than by index.
					int state = bean.getState();
					if(state==0){
						dao.delRecordInfoById(dbName,
								quoteId(bean.getRecordId()));
					}else{
						dao.updateRecord(dbName, 3,bean.getRecordId());
					}
					recordList.remove(bean);
					adapter.notifyDataSetChanged();
					alertDialog.dismiss();
				}
			});
			alertDialog.setOnMyClickListener(new MyAlertDialogAddBloodPressure.OnMyClickListener() {
				@Override
				public void onMyClick(View view, BloodPressureRecord40Bean bean) {
					// Checks run in order: empty fields, decimal points, parsing, then ranges. A
					// pressure that fails to parse stays 0, which the range checks then reject;
					// for example, sbp "12a" becomes 0 and dbp 80 > 0 fails the first check.
					if (bean.getDbp().equals("") || bean.getHr().equals("")
							|| bean.getSbp().equals("")) {
						showToast(R.string.empty_info_blood_pressure);
					} else if (bean.getDbp().contains(".")
							|| bean.getSbp().contains(".")
							|| bean.getHr().contains(".")) {
						showToast("舒张压，收缩压或者心率必须是整数哦~");
					} else {
						int dbpValue = 0;
						int sbpValue = 0;
						int hr = 0;
						try {
							dbpValue = Integer.parseInt(bean.getDbp());
							sbpValue = Integer.parseInt(bean.getSbp());
							hr = Integer.parseInt(bean.getHr());
						} catch (NumberFormatException numExp) {
							numExp.printStackTrace();
						}
						// 舒张压不可能大于收缩压
						if (dbpValue > sbpValue) {
							showToast("舒张压不能大于收缩压");
						} else if (dbpValue < 30 || sbpValue < 30) {
							showToast("舒张压或者收缩压不能小于30哦~");
						} else if (dbpValue > 300 || sbpValue > 300) {
							showToast("舒张压或者收缩压不能大于300哦~");
						} else if (hr > 300) {
							showToast("心率值不能大于300哦~");
						} else {
							BloodBean bb = new BloodBean();
							bb.setDbp("" + dbpValue);
							bb.setSbp("" + sbpValue);
							bb.setHr("" + hr);
							alertDialog.dismiss();
							// The record content is stored as BloodBean JSON holding the three
							// values as strings.
							final String sugerValue = new Gson().toJson(bb);
							// A new record passes an empty id so insertData generates one. An edit
							// keeps the id and remaps the state: 0 stays 0 (never synced), 1
							// becomes 2 (changed since sync), and 2 stays 2.
							if(bean.isAdd()){
								insertData("" + sugerValue,"",0,bean.getRecordDa());
							}else{
								int state = mainBean.getState();
								if(state==0){
									state = 0;
								}else if(state==1){
									state = 2;
								}else if(state==2){
									state =2;
								}
								insertData("" + sugerValue,mainBean.getRecordId(),state,bean.getRecordDa());
							}
							
						}
					}
				}
			});
		}

	}
	
	/**
	 * Builds a MainRecordBean from the JSON, upserts it through the DAO under the current user,
	 * and then forces a reload so the saved row appears in DAO order.
	 */
	public void insertData(String record,String recordId,int state,long recordDate){
		MainRecordBean bean = new MainRecordBean();
		// An id that Util.checkEmpty accepts is kept. Otherwise a new id is made from the user
		// number followed by the current milliseconds, so user "u1" at 1700000000000 gets
		// "u11700000000000".
		bean.setRecordId(Util.checkEmpty(recordId)?recordId:(Constant.getUserBean().getUser_no()+System.currentTimeMillis()));
		bean.setDevice("2");
		bean.setRecordDate(recordDate);
		bean.setContent(record);
		bean.setState(state);
		// The warning string is derived from the JSON. The adapter splits it on commas and uses
		// the first part to colour sbp and the second to colour dbp.
		bean.setWarning(WarningUtil.comparePressure(record));
		bean.setTimeBucket("");
		dao.insertUpdate(dbName, Constant.getUserBean().getUser_no(), bean);
		LoadingNewsLists(true);
	}
	
	
	/**
	 * Loads one page of up to 20 rows from the local table. With forceUpdate, the list and page
	 * are reset at once, but the rows are filled in later. The query runs in a runnable posted to
	 * the handler, so it executes after the current event has finished.
	 */
	public void LoadingNewsLists(final boolean forceUpdate){
		if(forceUpdate){
			recordList.clear();
			nowPageNum =0;
		}
		handlder.post(new Runnable() {
			@Override
			public void run() {
				List<MainRecordBean> tempList = dao.getRecordInfo(dbName, Constant.getUserBean().getUser_no(), nowPageNum, 0L, -2);
				if(tempList.size()<20){
					hasMore =false;
				}else{
					hasMore =true;
				}
				for(MainRecordBean b:tempList){
					// The contains check relies on MainRecordBean.equals to skip rows that are
					// already listed, so overlapping pages do not produce duplicates.
					if(!recordList.contains(b)){
						recordList.add(b);
					}
				}
				xListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	
	/** 用新数据替换列表中记录ID相同的内容 **/
	public void prepareReflesh(List<MainRecordBean> tempList){
		for(int i=0;i<tempList.size();i++){
			String dat=tempList.get(i).getRecordId();
			for(int k=0;k<recordList.size();k++){
				if(dat.equals(recordList.get(k).getRecordId())){
					recordList.set(k, tempList.get(i));
					break;
				}
			}
		}
	}
	
	
	/** 与服务器同步记录 **/
	public void syncData() {
		// Collects the local changes and pending deletions. Both are kept in fields so the
		// response handler can act on exactly what was sent.
		syncList = dao.getRecordInfoSync(dbName,Constant.getUserBean().getUser_no(), 0L, 0L);
		delList = dao.getDelList(dbName,Constant.getUserBean().getUser_no());
		// The stored sync time is in milliseconds and is sent as seconds: 1700000000000 becomes
		// "1700000000". With nothing stored, the default 0 gives "0".
		String recordDate = PrefTool.getLongDataPer("blood_sync_date_"+ Constant.getUserBean().getUser_no(), 0L) / 1000L + "";
		final String playJson = StringZipRequest.createParam2(DataUtil.makeJson(recordDate, "3", syncList,delList));
		String url = Constant.URL_MAIN + "/api/record/syncRecords";
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealwithOp(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network error only the dialog is closed. Local states stay as they
						// were, so the same rows are sent again on the next sync.
						dismissDialog();
					}
				}) {
			@Override
			protected String getParamsNew() {
				return playJson;
			}
		};
		mQueue.add(postRequest);
	}

	
	/** 处理同步返回后的数据 **/
	public void dealwithOp(String response) {
		try {
			// The reply is URL-decoded before JSON parsing. The body is then re-serialised and
			// parsed again to convert it into MainRecordAllBean.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// Nothing changes unless the head state is "0000" and Util.checkEmpty accepts the
			// body.
			if (rm.getHead().getState().equals("0000")&& Util.checkEmpty(rm.getBody())) {
				MainRecordAllBean bean = gson.fromJson(gson.toJson(rm.getBody()), MainRecordAllBean.class);
				List<String> sycList = new ArrayList<String>();
				for (MainRecordSync bb : syncList) {
					sycList.add(bb.getRecordId());
				}
				// Order: mark the sent rows synced, purge the sent deletions, apply deletions from
				// the server, then upsert the server's records.
				dao.updateRecordBath(dbName, 1, sycList);
				if (delList != null && delList.size() >= 1) {
					// Builds a comma-joined list of quoted ids, including a trailing comma, such
					// as "'a','b',".
					StringBuffer delBuf = new StringBuffer();
					for (String d : delList) {
						delBuf.append(quoteId(d)).append(",");
					}
					dao.delRecordInfoById(dbName, delBuf.toString());
				}
				if (bean.getDelRecords() != null
						&& bean.getDelRecords().size() >= 1) {
					StringBuffer buf = new StringBuffer();
					for (String s1 : bean.getDelRecords()) {
						buf.append(quoteId(s1)).append(",");
					}
					dao.delRecordInfoById(dbName, buf.toString());
				}
				if (bean.getBloodPressure() != null&& bean.getBloodPressure().size() >= 1) {
					dao.insertUpdateBath(dbName, Constant.getUserBean().getUser_no(), 1, bean.getBloodPressure());
				}
				// The server timestamp becomes the lower bound that the next syncData sends.
				PrefTool.putLongDataPer("blood_sync_date_"+ Constant.getUserBean().getUser_no(),rm.getHead().getTimestamp());
				syncList.clear();
				LoadingNewsLists(true);
			}
		} catch (Exception e) {
		} finally {
			// Any exception is swallowed, and the finally block closes the progress dialog
			// whatever the outcome.
			dismissDialog();
		}
	}
	
	/** 将记录ID写成SQL字符串常量 **/
	private static String quoteId(String id) {
		// Wraps the id in single quotes and doubles any quote inside it, so o'k becomes 'o''k'. A
		// null id becomes 'null' through String.valueOf.
		return "'" + String.valueOf(id).replace("'", "''") + "'";
	}
	
	/**
	 * This Handler is created during field initialisation, so it is bound to the looper of the
	 * thread constructing the activity. It only runs posted runnables.
	 */
	Handler handlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	
	@Override
	protected void onDestroy() {
		// Pushes this session's edits when the screen closes. mQueue is still available, but the
		// reply arrives after the activity is gone.
		if(Util.hasNetwork(this)){
			syncData();
		}
		super.onDestroy();
	}
	
	
	
	class MainFragmentNewSchemeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return recordList != null ? recordList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the record; rows are always read from recordList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(BloodListAdd.this).inflate(R.layout.item_record_blood,null);
				holder = new ViewHolder();
				holder.group = (TextView) convertView.findViewById(R.id.record_item_textgroup);
				holder.date1 = (TextView) convertView.findViewById(R.id.record_item_time);
				holder.date2 = (TextView) convertView.findViewById(R.id.record_item_day);
				holder.record1 = (TextView) convertView.findViewById(R.id.record_item1);
				holder.record2 = (TextView) convertView.findViewById(R.id.record_item2);
				holder.recordFrom = (ImageView) convertView.findViewById(R.id.item_img_from);
				holder.recordBpr =(TextView)convertView.findViewById(R.id.record_item_bpr);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The month header is shown only on the first row and on rows whose month differs from
			// the previous row. If rows 0 and 1 fall in the same month, row 1 hides its header.
			String ymd = sdfY.format(new Date(recordList.get(position).getRecordDate() * 1000L));
			if(position!=0){
				String ymd1 = sdfY.format(new Date(recordList.get(position-1).getRecordDate() * 1000L));
				if(ymd.equals(ymd1)){
					holder.group.setVisibility(View.GONE);
				}else{
					holder.group.setVisibility(View.VISIBLE);
				}
			}else{
				holder.group.setVisibility(View.VISIBLE);
			}
			holder.group.setText(ymd);
			// The JSON content is parsed again on every bind to fill in sbp, dbp and heart rate.
			BloodBean record = mGson.fromJson(recordList.get(position).getContent(), BloodBean.class);
			holder.record1.setText(record.getSbp());
			holder.record2.setText(record.getDbp());
			holder.recordBpr.setText(record.getHr());
			String[] warn =recordList.get(position).getWarning().split("\\,");
			holder.record1.setTextColor(DataUtil.getTextColor(warn[0]));
			holder.record2.setTextColor(DataUtil.getTextColor(warn[1]));
			// recordDate is stored in seconds, so it is multiplied by 1000 to get the milliseconds
			// that Date expects.
			holder.date1.setText(sdfH.format(new Date(recordList.get(position).getRecordDate() * 1000L)));
			holder.date2.setText(sdfM.format(new Date(recordList.get(position).getRecordDate() * 1000L)));
			return convertView;
		}

		/**
		 * Caches the row's child views on convertView so that recycled rows skip the findViewById
		 * calls.
		 */
		public class ViewHolder {
			private TextView record1,record2,group;
			private ImageView recordFrom;
			private TextView recordBpr;
			private TextView date1;
			private TextView date2;
		}
	}
}
