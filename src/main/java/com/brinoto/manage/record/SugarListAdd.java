/*
 * Shows one day's blood sugar records in eight fixed time-bucket slots, read from a local table
 * through HealthOperateDao. It lets the user add, edit or delete manual entries through a dialog,
 * and pick a day from a calendar popup that marks each day of the month by warning status. nowDate
 * is the shared "yyyy-MM-dd" day that drives both the day query and the calendar month, and every
 * edit ends in LoadingNewsLists, which re-reads that day and refills the slots. Sync runs from
 * onCreate and onDestroy when a network is present: syncData snapshots pending rows and deletions
 * into fields, and dealwithOp reads those same snapshots back when the server answers. Local rows
 * carry a state: 0 not synced, 1 synced, 2 changed after sync, 3 deleted locally after sync.
 */
package com.brinoto.manage.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.PopWindowCalendar;
import com.brinoto.elder.widget.RecordItem;
import com.brinoto.elder.widget.RecordTextView;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.BloodSugarRecord40Bean;
import com.brinoto.manage.bean.MainRecordAllBean;
import com.brinoto.manage.bean.MainRecordBean;
import com.brinoto.manage.bean.MainRecordSync;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.DataUtil;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.TimeUitl;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.WarningUtil;
import com.brinoto.manage.util.db.HealthOperateDao;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 血糖历史添加
 *
 */
public class SugarListAdd extends BaseActivity {
    /**
     * Table name passed to every dao call in this activity.
     */
    private String dbName = "record_sugar";
    private String todayDate = null;//当前最新的日期
    /**
     * Selected day as "yyyy-MM-dd"; the split("\\-") calls below rely on this exact format, with
     * index 0 the year, 1 the month and 2 the day.
     */
    private String nowDate;//用来计算 加载哪天的数据
    /**
     * Day to restore when the calendar closes, because changeDay moves nowDate while the user
     * pages through months.
     */
    private String oldDate = null;//保存上次修改的最新时间
    private RecordItem item1, item2, item3, item4, item5, item6, item7, item8;//8条目数据
    /**
     * Records of the selected day, replaced on every load; getPositionBean reads it, so it must be
     * loaded before setDataTo runs.
     */
    private List<MainRecordBean> recordList;
    /**
     * Snapshot of rows sent by the last syncData call; dealwithOp marks exactly these ids as
     * synced, so a later syncData overwrites what an earlier pending response will mark.
     */
    private List<MainRecordSync> syncList;
    private List<String> delList;
    //后台同步--网络请求队列
    private RequestQueue mQueue;
    //数据操作工具类
    private HealthOperateDao dao = null;
    //日历
    private PopWindowCalendar popWindow;
    private SimpleDateFormat sdf;

    /**
     * Only used to post runnables; it handles no messages of its own. Posted loads run later on
     * the looper of the thread that created the activity.
     */
    Handler handlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_sugar_list);
        mQueue = Volley.newRequestQueue(this);
        // Shared day formatter; getWarnStr uses it too, so calendar keys and nowDate use the same
        // "yyyy-MM-dd" form.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        todayDate = sdf.format(new Date());
        nowDate = todayDate;
        //数据库
        dao = new HealthOperateDao(SugarListAdd.this, true);
        initTopBar();//初始化topBar
        initView();//初始化测量数据
        // Sync only runs when a network is present; onDestroy applies the same check.
        if (Util.hasNetwork(SugarListAdd.this)) {
            syncData();//同步
        }
    }

    /***
     * 重新获取数据库里面的 血糖数据
     */
    public void LoadingNewsLists() {
        // The load is posted rather than run inline, so it happens after the current callback,
        // such as a dialog dismiss, has finished.
        handlder.post(new Runnable() {
            @Override
            public void run() {
                //加载数据
                long[] timr = DataUtil.getTimeDay(nowDate);
                recordList = dao.getRecordInfo(dbName, Constant.getUserBean().getUser_no(), timr[0], timr[1], -1);
                setDataTo();
            }
        });
    }

    /***
     * 日历 血糖预警标记
     */
    public void loadCalendar() {
        handlder.post(new Runnable() {
            @Override
            public void run() {
                // Range covering the whole month of nowDate, so one query fetches every record the
                // calendar needs.
                long[] timr = DataUtil.getTimeMonth(nowDate);//范围
                List<MainRecordBean> warnList = dao.getSugarWarn(dbName, Constant.getUserBean().getUser_no(), timr[0], timr[1]);
                StringBuffer buf = new StringBuffer();
                String[] index = nowDate.split("\\-");
                // Month length comes from "yyyyMM"; for example, month 02 of a leap year gives 29.
                int totleDays = getMonthDays(index[0] + index[1]);//总天数
                // Builds one code per day followed by '#'. For a 30-day month this gives 30 codes
                // and a trailing '#', which split drops, so mark has one entry per day.
                for (int i = 1; i <= totleDays; i++) {
                    String date;
                    // Days 1 to 9 are zero-padded so they match the "yyyy-MM-dd" strings that
                    // getWarnStr produces.
                    if (i <= 9) {
                        date = index[0] + "-" + index[1] + "-0" + i;
                    } else {
                        date = index[0] + "-" + index[1] + "-" + i;
                    }
                    buf.append(getWarnStr(warnList, date)).append("#");
                }
                //日历显示中才设置标记
                if (popWindow != null && popWindow.isShowing()) {
                    String monthData = buf.toString();
                    if (Util.checkEmpty(monthData)) {
                        String[] ss = nowDate.split("\\-");
                        String[] mark = monthData.split("\\#");
                        popWindow.setDayMark(ss[0], ss[1], mark);
                    }
                }
            }
        });
    }

    /***
     * 获取某天的预警标记
     *
     * @param warnList
     * @param date
     * @return "0"无记录 "1"有记录 "2"有预警
     */
    public String getWarnStr(List<MainRecordBean> warnList, String date) {
        // A code of "2" wins over "1". For example, warnings "1" then "0" on the same day give
        // "2", because the else-if only sets "1" when no "2" has been seen yet.
        String warnStr = "0";
        for (int i = 0; i < warnList.size(); i++) {
            // The record date is in seconds; multiplying by 1000L forces long arithmetic for the
            // millisecond Date.
            String date1 = sdf.format(new Date(warnList.get(i).getRecordDate() * 1000L));
            if (date1.equals(date)) {
                // Any warning string that contains "1" or "2" counts as a warning day.
                if (warnList.get(i).getWarning().contains("1") || warnList.get(i).getWarning().contains("2")) {
                    warnStr = "2";
                } else if (!warnStr.contains("2")) {
                    warnStr = "1";
                }
            }
        }
        return warnStr;
    }

    /***
     * 获取某月的天数
     *
     * @param YYMM
     * @return 该月的天数
     */
    public int getMonthDays(String YYMM) {
        // Falls back to 31 if parsing fails; the exception is swallowed.
        int day = 31;
        String strDate = YYMM;
        try {
            // This local formatter shadows the field sdf and uses a different pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            Calendar calendar = new GregorianCalendar();
            Date date = sdf.parse(strDate);
            calendar.setTime(date);
            day = calendar.getActualMaximum(Calendar.DATE);
        } catch (Exception e) {
        }
        return day;
    }

    //盛放组件   添加  选择日期
    private TextView btnAdd;
    private RelativeLayout topBar;
    private LinearLayout timeSelect;
    private RecordTextView titleYM;
    private ImageView titleIndexs;

    /***
     * 初始化TopBar
     */
    public void initTopBar() {
        btnAdd = (TextView) findViewById(R.id.btn_adds);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        timeSelect = (LinearLayout) findViewById(R.id.btn_time_select);
        titleYM = (RecordTextView) findViewById(R.id.title);
        titleIndexs = (ImageView) findViewById(R.id.title_imgs);
        //回退
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
        HealthSmartCircleImageView pic = (HealthSmartCircleImageView) findViewById(R.id.btn_user);
        pic.setVisibility(View.GONE);//隐藏掉
        //设置图片
        titleIndexs.setImageResource(R.drawable.top_bar_index);
        //设置日期--去掉年份
        titleYM.setText(nowDate.replace(nowDate.split("\\-")[0] + "-", ""));
        // Finishes the activity on any touch event, not only a completed click; returning false
        // leaves the event unconsumed.
        backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    Util.showOrHideSoftInput(SugarListAdd.this, false);//关闭键盘
                    SugarListAdd.this.finish();
                    BaseHomeActivity.onFinishAnim(SugarListAdd.this);
                } catch (Exception e) {
                }
                return false;
            }
        });
        //历史记录按钮
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setText("历史记录");
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SugarListAdd.this, RecordHistoryTable.class));
                onStartAnim(SugarListAdd.this);
            }
        });
        //选择时间
        timeSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //日历
                oldDate = nowDate;
                // A new popup is built on every click, with fresh listeners.
                popWindow = new PopWindowCalendar(SugarListAdd.this, nowDate);
                titleIndexs.setImageResource(R.drawable.top_bar_index1);
                popWindow.setDay(Integer.parseInt(oldDate.split("\\-")[2]));//哪天
                popWindow.showAsDropDown(topBar);
                popWindow.setOnPopListener(new PopWindowCalendar.onPopListener() {

                    @Override
                    public void touchDay(String date) {
                        // oldDate is set before dismiss() because dismissing fires onDismiss,
                        // which copies oldDate back into nowDate. Without this the picked day
                        // would be reverted.
                        nowDate = date;//点了哪天
                        oldDate = nowDate;//暂存一下
                        titleYM.setText(nowDate.replace(nowDate.split("\\-")[0] + "-", ""));//设置标题日期
                        popWindow.dismiss();
                        LoadingNewsLists();//重新加载当天数据
                    }

                    @Override
                    public void changeDay(int year, int month, int day) {
                        String oldStr = titleYM.getText().toString();
                        nowDate = year + "-" + (month <= 9 ? "0" + month : month) + "-" + (day <= 9 ? "0" + day : day);
                        titleYM.setText(nowDate.replace(nowDate.split("\\-")[0] + "-", ""));
                        String newStr = titleYM.getText().toString();
                        if (!oldStr.equals(newStr)) {
                            loadCalendar();
                        }
                    }
                });
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Restores the saved day, which is the picked day if touchDay ran,
                        // otherwise the day before the popup opened.
                        nowDate = oldDate;//复位
                        titleIndexs.setImageResource(R.drawable.top_bar_index);
                        titleYM.setText(nowDate.replace(nowDate.split("\\-")[0] + "-", ""));
                    }
                });
                // The load is posted, so it runs after showAsDropDown; the isShowing check in
                // loadCalendar can then pass.
                loadCalendar();
            }
        });
    }

    /**
     * Binds the eight slots; every slot opens the same edit dialog with its own bean.
     */
    public void initView() {
        item1 = (RecordItem) findViewById(R.id.item_1);
        item2 = (RecordItem) findViewById(R.id.item_2);
        item3 = (RecordItem) findViewById(R.id.item_3);
        item4 = (RecordItem) findViewById(R.id.item_4);
        item5 = (RecordItem) findViewById(R.id.item_5);
        item6 = (RecordItem) findViewById(R.id.item_6);
        item7 = (RecordItem) findViewById(R.id.item_7);
        item8 = (RecordItem) findViewById(R.id.item_8);
        item1.setListener(new RecordItem.OnTabBtnClickListener() {

            @Override
            public void showcontentList(MainRecordBean bean) {
                initBloodSugaerDialog(bean);
            }
        });
        item2.setListener(new RecordItem.OnTabBtnClickListener() {

            @Override
            public void showcontentList(MainRecordBean bean) {
                initBloodSugaerDialog(bean);
            }
        });

        item3.setListener(new RecordItem.OnTabBtnClickListener() {

            @Override
            public void showcontentList(MainRecordBean bean) {
                initBloodSugaerDialog(bean);
            }
        });
        item4.setListener(new RecordItem.OnTabBtnClickListener() {

            @Override
            public void showcontentList(MainRecordBean bean) {
                initBloodSugaerDialog(bean);
            }
        });
        item5.setListener(new RecordItem.OnTabBtnClickListener() {

            @Override
            public void showcontentList(MainRecordBean bean) {
                initBloodSugaerDialog(bean);
            }
        });
        item6.setListener(new RecordItem.OnTabBtnClickListener() {

            @Override
            public void showcontentList(MainRecordBean bean) {
                initBloodSugaerDialog(bean);
            }
        });
        item7.setListener(new RecordItem.OnTabBtnClickListener() {

            @Override
            public void showcontentList(MainRecordBean bean) {
                initBloodSugaerDialog(bean);
            }
        });
        item8.setListener(new RecordItem.OnTabBtnClickListener() {

            @Override
            public void showcontentList(MainRecordBean bean) {
                initBloodSugaerDialog(bean);
            }
        });

    }

    /***
     * 获取对应时间段的数据--没有则新建
     *
     * @param time
     * @return
     */
    public MainRecordBean getPositionBean(String time) {
        // Linear search by time bucket; the first match wins. If there is none, a new bean holding
        // only the bucket is returned, so each slot always gets a bean.
        MainRecordBean bean;
        for (MainRecordBean bb : recordList) {
            if (bb.getTimeBucket().equals(time)) {
                return bb;
            }
        }
        bean = new MainRecordBean(time);//新建对象
        return bean;
    }

    /**
     * 将数据源填入到对应item里
     */

    public void setDataTo() {
        // Slots map to buckets 1, 2, 4, 6, 7, 9, 10 and 11 in order; records with any other bucket
        // are not displayed.
        item1.setRecordData(getPositionBean("1"));
        item2.setRecordData(getPositionBean("2"));
        item3.setRecordData(getPositionBean("4"));
        item4.setRecordData(getPositionBean("6"));
        item5.setRecordData(getPositionBean("7"));
        item6.setRecordData(getPositionBean("9"));
        item7.setRecordData(getPositionBean("10"));
        item8.setRecordData(getPositionBean("11"));

    }

    /***
     * 显示逻辑dialog
     * @param mainBean
     */
    private void initBloodSugaerDialog(final MainRecordBean mainBean) {
        // Records that came from a device are read-only; only a toast is shown.
        if (mainBean.getDevice()) {
            showToast("设备上传的数据,不能修改!");
        } else {
            final MyAlertDialogAddBloodSugar alertDialogBloodSugar = new MyAlertDialogAddBloodSugar(SugarListAdd.this, mainBean);
            alertDialogBloodSugar.show();

            alertDialogBloodSugar.setOnMyShowSelectDialogListener(new MyAlertDialogAddBloodSugar.OnMyShowSelectDialogListener() {

                @Override
                public void onMyShowClick(View view) {
                    // The returned date is discarded; the only effect here is hiding the time
                    // dialog.
                    TimeUitl.getCurrentDate();
                    alertDialogBloodSugar.setShowTimeDialog(false);
                }
            });

            final MyAlertDialogAddBloodSugar.TempTimeBean tempTimeBean = alertDialogBloodSugar.getTempTimeBean();
            if (mainBean == null) {
                tempTimeBean.setTimeBucket("2");
            } else {
                // The dialog's time bean starts from the slot's bucket.
                tempTimeBean.setTimeBucket(mainBean.getTimeBucket());
            }
            alertDialogBloodSugar.setOnMyTimeSelectListener(new MyAlertDialogAddBloodSugar.OnMyTimeSelectListener() {
                @Override
                public void onMyTimeSelect(int minute, String timeBucket) {

                    // Updates only the dialog's temporary bean; the save below takes the bucket
                    // from mainBean.
                    tempTimeBean.setMinute(minute);
                    tempTimeBean.setTimeBucket(timeBucket);
                }
            });

            alertDialogBloodSugar.setOnDeleteListener(new MyAlertDialogAddBloodSugar.OnDeleteListener() {

                @Override
                public void delete(View view, MainRecordBean bean) {
                    int state = bean.getState();
                    // A state 0 row never reached the server, so it is removed outright. A synced
                    // row is kept with state 3 instead of being deleted.
                    if (state == 0) {//删除数据
                        dao.delRecordInfoById(dbName, quoteId(bean.getRecordId()));
                    } else {//设置为 3状态
                        dao.updateRecord(dbName, 3, bean.getRecordId());
                    }
                    LoadingNewsLists();//重新获取数据
                    alertDialogBloodSugar.dismiss();
                }
            });

            alertDialogBloodSugar.setOnMyClickListener(new MyAlertDialogAddBloodSugar.OnMyClickListener() {

                @Override
                public void onMyClick(View view, BloodSugarRecord40Bean bean) {
                    // Whitespace-only input counts as empty.
                    if (TextUtils.isEmpty(bean.getRecord().trim())) {
                        Toast.makeText(SugarListAdd.this, getString(R.string.msg_empty_sugar_vaule), Toast.LENGTH_LONG).show();
                    } else {
                        float sugerValue = 0.0f;
                        try {
                            // Normalises the text through float; for example, "5" is stored as
                            // "5.0".
                            sugerValue = Float.parseFloat(bean.getRecord());
                            bean.setRecord(sugerValue + "");
                        } catch (Exception e) {
                            showToast("请输入正常的血糖值!");
                            return;
                        }
                        // Accepted values lie in (0, 35].
                        if (sugerValue <= 0) {
                            showToast("请输入大于0的血糖值!");
                        } else if (sugerValue > 35) {
                            showToast("血糖值不能大于35哦~");
                        } else {
                            if (bean.isAdd()) {
                                //创建
                                insertData(sugerValue + "", mainBean.getTimeBucket(), "", 0);
                            } else {
                                // Editing an unsynced row keeps state 0. Editing a synced or
                                // already-changed row gives 2. Any other state passes through
                                // unchanged.
                                int state = mainBean.getState();//当前数据的状态--0未同步  1已同步  2同步后修改
                                if (state == 0) {
                                    state = 0;
                                } else if (state == 1) {
                                    state = 2;
                                } else if (state == 2) {
                                    state = 2;
                                }
                                insertData(sugerValue + "", mainBean.getTimeBucket(), mainBean.getRecordId(), state);//修改
                            }
                            alertDialogBloodSugar.dismiss();
                        }
                    }
                }
            });
        }
    }

    /***
     * 插入血糖
     *
     * @param record   值
     * @param timeTemp   时间桶
     * @param recordId  血糖id
     * @param state  状态
     */
    public void insertData(String record, String timeTemp, String recordId, int state) {
        // Builds a full replacement bean, so fields not set here are not carried over from the old
        // record.
        MainRecordBean bean = new MainRecordBean();
        //没有id--那么就是添加
        bean.setRecordId(!Util.checkEmpty(recordId) ? Constant.getUserBean().getUser_no() + System.currentTimeMillis() : recordId);//标记id
        bean.setDevice("2");//2 手动录入
        // The date comes from the selected day with offset 0, not from the time picked in the
        // dialog.
        bean.setRecordDate(Util.stringToDate101(nowDate, 0));//所选日期
        bean.setContent(record);//血糖值
        bean.setState(state);
        // The warning is derived from the value and the bucket; getWarnStr later reads this string
        // for the calendar marks.
        bean.setWarning(WarningUtil.compareSugar(record, timeTemp));//设置预警
        bean.setTimeBucket(timeTemp);
        dao.insertUpdate(dbName, Constant.getUserBean().getUser_no(), bean);
        LoadingNewsLists();//重新加载
    }

    /***
     * 同步数据
     */
    public void syncData() {
        syncList = dao.getRecordInfoSync(dbName, Constant.getUserBean().getUser_no(), 0, 0);//需要同步的数据
        delList = dao.getDelList(dbName, Constant.getUserBean().getUser_no());//待删除的
        // The stored timestamp is divided by 1000 before sending. Before the first sync the
        // default 0 sends "0".
        String recordDate = PrefTool.getLongDataPer("sugar_sync_date_" + Constant.getUserBean().getUser_no(), 0) / 1000 + "";//最后一次同步时间
        final String playJson = StringZipRequest.createParam2(DataUtil.makeJson(recordDate, "1", syncList, delList));
        String url = Constant.URL_MAIN + "/api/record/syncRecords";
        StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed on both success and error; an error leaves all local
                // states unchanged.
                dismissDialog();
                dealwithOp(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
            }
        }) {
            @Override
            protected String getParamsNew() {
                // Supplies the compressed payload built above as the request body.
                return playJson;
            }
        };
        mQueue.add(postRequest);

    }

    public void dealwithOp(String response) {
        try {
            // The response is URL-decoded before Gson parses it.
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            // Local changes are applied only when the head state is "0000" and a body is present.
            if (rm.getHead().getState().equals("0000") && Util.checkEmpty(rm.getBody())) {
                // Converts the untyped body to MainRecordAllBean by serialising it and parsing it
                // back.
                MainRecordAllBean bean = gson.fromJson(gson.toJson(rm.getBody()), MainRecordAllBean.class);
                //将sync的进行状态为1 的修改   有多少条就修改多少条
                List<String> syList = new ArrayList<String>();
                for (MainRecordSync bb : syncList) {
                    syList.add(bb.getRecordId());
                }
                // Marks only the ids from this sync's snapshot as state 1.
                dao.updateRecordBath(dbName, 1, syList);//修改sync状态
                if (delList != null && delList.size() >= 1) {
                    //删除已发送的---本地需要删除的东西
                    StringBuffer delBuf = new StringBuffer();
                    for (String d : delList) {
                        delBuf.append(quoteId(d)).append(",");
                    }
                    dao.delRecordInfoById(dbName, delBuf.toString());
                }
                if (bean.getDelRecords() != null && bean.getDelRecords().size() >= 1) {
                    //服务器返回的待删除数据
                    StringBuffer buf = new StringBuffer();
                    // Deletions reported by the server are applied locally in the same quoted-list
                    // form.
                    for (String s1 : bean.getDelRecords()) {
                        buf.append(quoteId(s1)).append(",");
                    }
                    dao.delRecordInfoById(dbName, buf.toString());
                }
                if (bean.getBloodSugar() != null && bean.getBloodSugar().size() >= 1) {
                    // Server records are written with state 1, since they already exist remotely.
                    dao.insertUpdateBath(dbName, Constant.getUserBean().getUser_no(), 1, bean.getBloodSugar());//同步成功
                }
                //同步时间记录下来
                PrefTool.putLongDataPer("sugar_sync_date_" + Constant.getUserBean().getUser_no(), rm.getHead().getTimestamp());
                syncList.clear();//清除一下
                LoadingNewsLists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dismissDialog();
        }
    }

    /***
     * 将记录id转为SQL字符串字面量
     */
    private static String quoteId(String id) {
        // Wraps an id in single quotes and doubles any quote inside it, so O'x becomes 'O''x'. A
        // null id becomes 'null'.
        return "'" + String.valueOf(id).replace("'", "''") + "'";
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, which also covers the first display after onCreate.
        LoadingNewsLists();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (Util.hasNetwork(this)) {
            // The sync request is queued while the activity is being destroyed, so its response
            // arrives after onDestroy.
            syncData();
        }
        super.onDestroy();
    }

}
