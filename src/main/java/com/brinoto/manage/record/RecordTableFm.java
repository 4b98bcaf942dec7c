/*
 * Shows a user's blood sugar records from a local database table as a newest-first list of days,
 * one row per day with eight time-bucket cells. Rows are loaded a month at a time, and muiltyOne
 * counts how many months back from the current month the next page is. LoadingNewsLists uses
 * isRunning so only one load runs at a time, then posts dealwithOp. dealwithOp builds a month's
 * rows with createDate and then replaces the list, appends to it, or, after an edit
 * (hasEnter/enterMonth), swaps in only that month's rows via prepareReflesh. Tapping a cell opens
 * an add or edit dialog whose save or delete writes through the DAO and reloads.
 */
package com.brinoto.manage.record;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;
import com.brinoto.elder.widget.PopDataDetail;
import com.brinoto.elder.widget.RecordHistoryItem;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseFragment;
import com.brinoto.manage.bean.BloodSugarRecord40Bean;
import com.brinoto.manage.bean.MainRecordBasicBean;
import com.brinoto.manage.bean.MainRecordBean;
import com.brinoto.manage.bean.MainRecordHistoryValue2Bean;
import com.brinoto.manage.bean.MainRecordHistoryValueBean;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.DataUtil;
import com.brinoto.manage.util.TimeUitl;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.WarningUtil;
import com.brinoto.manage.util.db.HealthOperateDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RecordTableFm extends BaseFragment {
    /**
     * Table name passed to every DAO call in this fragment.
     */
    private String dbName = "record_sugar";
    private MainFragmentNewSchemeAdapter adapter;
    private List<MainRecordHistoryValueBean> recordList = new ArrayList<MainRecordHistoryValueBean>();
    private HealthXListView xListView;
    private RelativeLayout listEmpty;
    private ListView listView;
    /**
     * recordId and recordType come from the arguments and are handed to each row cell and to the
     * value popup.
     */
    private String recordId = "1";
    private int recordType = 0;
    private int type = 0;
    /**
     * Page index: how many months back from the current month the next createDate call covers; 0
     * is the current month.
     */
    private int muiltyOne = 0;
    private boolean hidden;
    /**
     * Set while a load is queued or running so repeated triggers (scroll end, refresh, save) do
     * not start overlapping loads.
     */
    private boolean isRunning = false;
    /**
     * hasEnter plus enterMonth (a yyyy-MM-dd day) mark that the next load should only refresh the
     * month containing that day, in place.
     */
    private boolean hasEnter = false;
    /**
     * When true the next load restarts from the current month and replaces the list instead of
     * appending.
     */
    private boolean forceUpdate = true;
    private boolean firstLoad = true;
    private String enterMonth = "";
    private HealthOperateDao dao = null;
    private PopDataDetail popDetail;
    /**
     * Formats record timestamps into yyyy-MM-dd keys that match the per-day keys built in
     * createDate.
     */
    private SimpleDateFormat sdf1 = null;

    /**
     * Packs the arguments into the Bundle that onCreate reads back, so they survive fragment
     * re-creation.
     */
    public static RecordTableFm newInstance(String recordId, int recordType, int type) {
        final RecordTableFm f = new RecordTableFm();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("recordType", recordType);
        b.putString("recordId", recordId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is created here, before any load can run, because every load and save goes
        // through it.
        dao = new HealthOperateDao(getActivity(), true);
        type = getArguments().getInt("type");
        recordType = getArguments().getInt("recordType");
        recordId = getArguments().getString("recordId");
        sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dairy_page_table_child, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView must run before anything calls LoadingNewsLists, since loads touch the adapter
        // and list views it creates.
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates the inherited mQueue request queue; onDestroy stops it.
        mQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    private void initView(View view) {
        xListView = (HealthXListView) view.findViewById(R.id.list_home);
        listEmpty = (RelativeLayout) view.findViewById(R.id.list_empty);
        // Only pulling from the bottom is enabled; the list grows by older months, never by
        // refreshing from the top.
        xListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = xListView.getRefreshableView();
        // Reaching the last row loads the next older month: edit mode is cleared so dealwithOp
        // appends instead of patching, and the page index moves back one month.
        xListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                try {
                    if (!isRunning) {
                        hasEnter = false;
                        enterMonth = "";
                        muiltyOne++;
                        LoadingNewsLists();
                    }

                } catch (Exception e) {
                }
            }
        });
        adapter = new MainFragmentNewSchemeAdapter();
        listView.setAdapter(adapter);

    }

    /**
     * Entry point for every reload. While a load is pending, later calls are dropped. The progress
     * dialog is shown only on the first load or a forced one, so appending older months stays
     * silent.
     */
    public void LoadingNewsLists() {
        if (!isRunning) {
            isRunning = true;
            if (forceUpdate || firstLoad) {
                initDailog();
                firstLoad = false;
            }
            // Keeps the page index from going negative, for example after a failed first load
            // decremented it to -1.
            if (muiltyOne <= 0) {
                muiltyOne = 0;
            }
            // The work is posted to the handler instead of run inline, so it runs on a later pass
            // of that handler's message loop, after the current caller returns.
            handlder.post(new Runnable() {
                @Override
                public void run() {
                    dealwithOp();
                }
            });
        }
    }

    /**
     * No messages are handled; the handler is used only for post().
     */
    Handler handlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Runs one load step. In edit mode it rebuilds the month of enterMonth at the current page
     * index and patches matching rows. With forceUpdate it resets to month 0 and replaces the
     * list. Otherwise it appends month muiltyOne. All flags are then reset.
     */
    protected void dealwithOp() {
        try {
            List<MainRecordHistoryValueBean> tempList;
            // Edit mode: createDate parses the month from enterMonth, so the page index is passed
            // but ignored on that path.
            if (hasEnter && Util.checkEmpty(enterMonth)) {
                tempList = createDate(enterMonth, muiltyOne);
            } else {
                if (forceUpdate) {
                    muiltyOne = 0;
                    tempList = createDate("", muiltyOne);
                } else {
                    tempList = createDate("", muiltyOne);
                }
            }
            // prepareReflesh only replaces rows already present, so editing never adds or drops
            // rows or changes how many months are loaded.
            if (hasEnter) {
                prepareReflesh(tempList);
            } else {
                if (forceUpdate) {
                    recordList.clear();
                    recordList.addAll(tempList);
                } else {
                    recordList.addAll(tempList);
                }
            }
            adapter.notifyDataSetChanged();
            listEmpty.setVisibility(View.GONE);
            xListView.setVisibility(View.VISIBLE);
            xListView.onRefreshComplete();
            dismissDialog();
            forceUpdate = false;
            isRunning = false;
            hasEnter = false;
            enterMonth = "";
            // Auto-paging: a list under 20 rows, for example only 5 days loaded early in the
            // current month, immediately chains a load of the previous month. This repeats until
            // at least 20 rows exist, so the list can scroll and the last-item trigger can fire.
            if (recordList != null) {
                if (recordList.size() < 20) {
                    if (!hasEnter) {
                        muiltyOne++;
                        LoadingNewsLists();
                    }
                }
            }
        } catch (Exception e) {
            // Stepping the index back makes the next attempt retry the same month; isRunning is
            // cleared so that retry is not blocked.
            muiltyOne--;
            isRunning = false;
            dismissDialog();
            e.printStackTrace();
            listEmpty.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
            showToast("加载记录失败,请检查网络连接!");
        }
    }

    /**
     * Replaces each row of recordList whose date string equals a new row's date; new rows with no
     * match are discarded. Example: rebuilding a month after an edit swaps in that month's rows
     * and leaves other months untouched.
     */
    public void prepareReflesh(List<MainRecordHistoryValueBean> tempList) {
        for (int i = 0; i < tempList.size(); i++) {
            String dat = tempList.get(i).getRecordDate();
            for (int k = 0; k < recordList.size(); k++) {
                if (dat.equals(recordList.get(k).getRecordDate())) {
                    recordList.set(k, tempList.get(i));
                    break;
                }
            }
        }
    }

    /**
     * Wires each of the eight cells to showDetail with the same bucket code it was given in
     * getView. Codes must stay in step between the two methods. The row is read from recordList at
     * click time using the bound position.
     */
    public void showDataData(final ViewHolder holder, final int position) {
        holder.item0.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View v, List<MainRecordBasicBean> mList) {
                showDetail("11", holder.item0, mList, recordList.get(position).getRecordDate());
            }
        });

        holder.item1.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View v, List<MainRecordBasicBean> mList) {
                showDetail("1", holder.item1, mList, recordList.get(position).getRecordDate());
            }
        });

        holder.item2.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View v, List<MainRecordBasicBean> mList) {
                showDetail("2", holder.item2, mList, recordList.get(position).getRecordDate());
            }
        });

        holder.item3.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View v, List<MainRecordBasicBean> mList) {
                showDetail("4", holder.item3, mList, recordList.get(position).getRecordDate());
            }
        });

        holder.item4.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View v, List<MainRecordBasicBean> mList) {
                showDetail("6", holder.item4, mList, recordList.get(position).getRecordDate());
            }
        });

        holder.item5.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View v, List<MainRecordBasicBean> mList) {
                showDetail("7", holder.item5, mList, recordList.get(position).getRecordDate());
            }
        });

        holder.item6.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View v, List<MainRecordBasicBean> mList) {
                showDetail("9", holder.item6, mList, recordList.get(position).getRecordDate());
            }
        });

        holder.item7.setListener(new RecordHistoryItem.OnTabBtnClickListener() {
            @Override
            public void showcontentList(View v, List<MainRecordBasicBean> mList) {
                showDetail("10", holder.item7, mList, recordList.get(position).getRecordDate());
            }
        });
    }

    /**
     * Empty cell: go straight to an add dialog for that day and bucket. Otherwise show a popup of
     * the cell's values, and picking one opens the edit dialog. Both paths set edit mode first so
     * the reload after saving refreshes only this month.
     */
    public void showDetail(final String timeBucket, RecordHistoryItem selectUser, final List<MainRecordBasicBean> dataList, final String recordDate) {
        if (dataList == null || dataList.size() < 1) {
            hasEnter = true;
            enterMonth = recordDate;
            MainRecordBean bb = new MainRecordBean();
            bb.setTimeBucket(timeBucket);
            bb.setRecordDate(Util.stringToDate101(recordDate, 0));
            initBloodSugaerDialog(bb);
            return;
        }
        popDetail = new PopDataDetail(getActivity(), dataList, recordType, recordId);
        // The popup is offset to the cell's right edge (width minus 10) and lifted by the cell
        // height so it lines up with the cell's top instead of dropping below it.
        popDetail.showAsDropDown(selectUser, selectUser.getWidth() - 10, -selectUser.getHeight());
        popDetail.setOnDataClickListener(new PopDataDetail.OnDataClickListener() {
            @Override
            public void doItemOperate(MainRecordBasicBean bean) {
                hasEnter = true;
                enterMonth = recordDate;
                MainRecordBean bb = new MainRecordBean();
                bb.setTimeBucket(timeBucket);
                bb.setContent(bean.getValue());
                bb.setTimeBucket(timeBucket);
                // Device flag sent to the dialog: "1" for a value from equipment, "0" otherwise.
                bb.setDevice(bean.getIsEquiment() ? "1" : "0");
                // Carrying the existing id and state lets the save path update this record instead
                // of creating a new one.
                bb.setRecordId(bean.getId());
                bb.setWarning(bean.getWarning());
                bb.setState(bean.getState());
                bb.setRecordDate(Util.stringToDate101(recordDate, 0));
                initBloodSugaerDialog(bb);
                popDetail.dismiss();
            }
        });
        popDetail.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Builds the add/edit dialog for one day and bucket. Delete and save both end by reloading,
     * and with edit mode set that reload patches only this month.
     */
    private void initBloodSugaerDialog(final MainRecordBean mainBean) {
        final MyAlertDialogAddBloodSugar alertDialogBloodSugar = new MyAlertDialogAddBloodSugar(getActivity(), mainBean);
        alertDialogBloodSugar.show();
        alertDialogBloodSugar.setOnMyShowSelectDialogListener(new MyAlertDialogAddBloodSugar.OnMyShowSelectDialogListener() {
            @Override
            public void onMyShowClick(View view) {
                TimeUitl.getCurrentDate();
                alertDialogBloodSugar.setShowTimeDialog(false);
            }
        });
        final MyAlertDialogAddBloodSugar.TempTimeBean tempTimeBean = alertDialogBloodSugar.getTempTimeBean();
        // With no bean, the dialog's time bucket defaults to "2"; otherwise it starts from the
        // cell's bucket.
        if (mainBean == null) {
            tempTimeBean.setTimeBucket("2");
        } else {
            tempTimeBean.setTimeBucket(mainBean.getTimeBucket());
        }
        // Time selections only update tempTimeBean; the save path below writes mainBean's date and
        // bucket.
        alertDialogBloodSugar.setOnMyTimeSelectListener(new MyAlertDialogAddBloodSugar.OnMyTimeSelectListener() {
            @Override
            public void onMyTimeSelect(int minute, String timeBucket) {
                tempTimeBean.setMinute(minute);
                tempTimeBean.setTimeBucket(timeBucket);
            }
        });
        alertDialogBloodSugar.setOnDeleteListener(new MyAlertDialogAddBloodSugar.OnDeleteListener() {
            @Override
            public void delete(View view, MainRecordBean bean) {
                // State 0 rows are removed outright (the id is wrapped in single quotes for the
                // DAO call). Any other state is kept and updated to state 3.
                int state = bean.getState();
                if (state == 0) {
                    dao.delRecordInfoById(dbName, "'" + bean.getRecordId() + "'");
                } else {
                    dao.updateRecord(dbName, 3, bean.getRecordId());
                }
                LoadingNewsLists();
                alertDialogBloodSugar.dismiss();
            }
        });
        alertDialogBloodSugar.setOnMyClickListener(new MyAlertDialogAddBloodSugar.OnMyClickListener() {
            @Override
            public void onMyClick(View view, BloodSugarRecord40Bean bean) {
                float sugerValue;
                // Validation order: empty input, then unparsable input, then range. Only values in
                // (0, 35] pass.
                if (TextUtils.isEmpty(bean.getRecord().trim())) {
                    Toast.makeText(getActivity(), getString(R.string.msg_empty_sugar_vaule), Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    sugerValue = Float.parseFloat(bean.getRecord());
                    // Stores the parsed float's text back, so input "5" is saved as "5.0".
                    bean.setRecord("" + sugerValue);
                } catch (Exception e) {
                    showToast("请输入正常的血糖值!");
                    return;
                }
                if (sugerValue <= 0) {
                    showToast("请输入大于0的血糖值!");
                    return;
                } else if (sugerValue > 35.0f) {
                    showToast("血糖值不能大于35哦~");
                    return;
                }
                // A new entry gets an empty id, which makes insertData generate one, and state 0.
                if (bean.isAdd()) {
                    insertData(mainBean.getRecordDate(), "" + sugerValue, mainBean.getTimeBucket(), "", 0);
                } else {
                    // Edit state mapping: 0 stays 0, 1 becomes 2, 2 stays 2, and any other value
                    // is passed through unchanged.
                    int state = mainBean.getState();
                    if (state == 0) {
                        state = 0;
                    } else if (state == 1) {
                        state = 2;
                    } else if (state == 2) {
                        state = 2;
                    }
                    insertData(mainBean.getRecordDate(), "" + sugerValue, mainBean.getTimeBucket(), mainBean.getRecordId(), state);
                }
                alertDialogBloodSugar.dismiss();
            }
        });
    }

    /**
     * Writes one record through insertUpdate and triggers a reload. Time is the day's timestamp
     * from the dialog bean, record is the normalized value text, and state comes from the mapping
     * in the save handler.
     */
    public void insertData(long time, String record, String timeBucket, String recordId, int state) {
        MainRecordBean bean = new MainRecordBean();
        // When recordId does not pass checkEmpty, a new id is built from the user number followed
        // by the current time in milliseconds; otherwise the given id is reused.
        bean.setRecordId(!Util.checkEmpty(recordId) ? Constant.getUserBean().getUser_no() + System.currentTimeMillis() : recordId);
        // Entries saved from this screen are always written with device "2".
        bean.setDevice("2");
        bean.setRecordDate(time);
        bean.setContent(record);
        bean.setState(state);
        // The warning flag is derived from the value and its time bucket, so a value can warn in
        // one bucket and not another.
        bean.setWarning(WarningUtil.compareSugar(record, timeBucket));
        bean.setTimeBucket(timeBucket);
        dao.insertUpdate(dbName, Constant.getUserBean().getUser_no(), bean);
        LoadingNewsLists();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Remembered so onResume does not reload while the fragment is hidden.
        this.hidden = hidden;
        if (!hidden) {
            refresh(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            refresh(false);
        }
    }

    /**
     * Builds one month of day rows, newest first. With no indexDay it counts one months back from
     * today; otherwise it uses the year and month of a yyyy-MM-dd string. It reads that month's
     * records and groups them into per-day, per-bucket lists. Every day up to totalDays gets a
     * row, even with no records.
     */
    public List<MainRecordHistoryValueBean> createDate(String indexDay, int one) {
        List<MainRecordHistoryValueBean> recordList = new ArrayList<MainRecordHistoryValueBean>();
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        int totalDays;
        String yymm;
        String yymm2;
        String year;
        String monthStr;
        if (!Util.checkEmpty(indexDay)) {
            // Month-offset path: the calendar is moved back one months, and the zero-padded month
            // feeds three formats. Example: month 7 gives monthStr "07", yymm year+"07" and yymm2
            // year+"-07".
            cal.add(GregorianCalendar.MONTH, -one);
            int day = cal.get(GregorianCalendar.DAY_OF_MONTH);
            int month = cal.get(GregorianCalendar.MONTH) + 1;
            year = "" + cal.get(GregorianCalendar.YEAR);
            if (month <= 9) {
                monthStr = "0" + month;
                yymm = year + "0" + month;
                yymm2 = year + "-0" + month;
            } else {
                monthStr = "" + month;
                yymm = year + month;
                yymm2 = year + "-" + month;
            }
            // The current month (one == 0) stops at today's day number, so future days get no
            // rows; older months use their full length.
            if (one == 0) {
                totalDays = day;
            } else {
                totalDays = getMonthDays(yymm);
            }

        } else {
            String[] index = indexDay.split("\\-");
            yymm = index[0] + index[1];
            yymm2 = index[0] + "-" + index[1];
            year = index[0];
            monthStr = index[1];
            // A month parsed from indexDay that is the current month is also cut off at today.
            if (yymm.equals(DataUtil.getNowYM())) {
                totalDays = cal.get(GregorianCalendar.DAY_OF_MONTH);
            } else {
                totalDays = getMonthDays(yymm);
            }
        }
        long[] time = DataUtil.getTimeMonth(yymm2);
        // The DAO is queried with the month's time range from getTimeMonth; the last argument is
        // passed as -1.
        List<MainRecordBean> dataList = dao.getRecordInfo(dbName, Constant.getUserBean().getUser_no(), time[0], time[1], -1);
        Map<String, List<MainRecordHistoryValue2Bean>> map = new HashMap<String, List<MainRecordHistoryValue2Bean>>();
        // Pre-creates an empty bucket list for each day, keyed "yyyy-MM-dd" with zero-padded day,
        // for example day 3 gives "-03".
        for (int i = 1; i <= totalDays; i++) {
            String recordDate;
            if (i <= 9) {
                recordDate = year + "-" + monthStr + "-0" + i;
            } else {
                recordDate = year + "-" + monthStr + "-" + i;
            }
            map.put(recordDate, new ArrayList<MainRecordHistoryValue2Bean>());
        }
        // Grouping pass over records: consecutive records with the same date+bucket key share one
        // list. "-1" marks that no group is open yet. A finished group is flushed when the key
        // changes. Same keys are merged only when adjacent in the DAO's order.
        String oldStr = "-1";
        Map<String, List<MainRecordBasicBean>> mapValue = new HashMap<String, List<MainRecordBasicBean>>();
        for (int k = 0; k < dataList.size(); k++) {
            // Record dates are stored in seconds, hence the multiply by 1000 before formatting.
            String date = sdf1.format(new Date(dataList.get(k).getRecordDate() * 1000L));
            String timeBulk = dataList.get(k).getTimeBucket();
            String key = date + timeBulk;
            MainRecordBasicBean mb = new MainRecordBasicBean();
            mb.setId(dataList.get(k).getRecordId());
            mb.setIsEquiment(dataList.get(k).getDevice1());
            mb.setValue(dataList.get(k).getContent());
            mb.setWarning(dataList.get(k).getWarning());
            mb.setState(dataList.get(k).getState());
            if (oldStr.equals(key)) {
                mapValue.get(key).add(mb);
            } else {
                if (oldStr.equals("-1")) {
                    oldStr = key;
                    mapValue.clear();
                    List<MainRecordBasicBean> mL = new ArrayList<MainRecordBasicBean>();
                    mL.add(mb);
                    mapValue.put(key, mL);
                } else {
                    MainRecordHistoryValue2Bean bean = new MainRecordHistoryValue2Bean();
                    // The first 10 characters of the key are the yyyy-MM-dd date and the rest is
                    // the bucket, so substring(10) recovers the bucket.
                    bean.setTimeBucket(oldStr.substring(10));
                    bean.setValueArray(mapValue.get(oldStr));
                    // Groups dated outside the pre-built days, such as days after today in the
                    // current month, are dropped.
                    if (map.containsKey(oldStr.subSequence(0, 10))) {
                        map.get(oldStr.subSequence(0, 10)).add(bean);
                    }
                    oldStr = key;
                    mapValue.clear();
                    List<MainRecordBasicBean> mL = new ArrayList<MainRecordBasicBean>();
                    mL.add(mb);
                    mapValue.put(key, mL);
                }
            }
        }
        // Flushes the last open group, which the loop never closes because no later key change
        // follows it.
        if (Util.checkEmpty(oldStr) && (!oldStr.equals("-1")) && (mapValue != null) && (mapValue.size() >= 1)) {
            MainRecordHistoryValue2Bean bean = new MainRecordHistoryValue2Bean();
            bean.setTimeBucket(oldStr.substring(10));
            bean.setValueArray(mapValue.get(oldStr));
            if (map.containsKey(oldStr.subSequence(0, 10))) {
                map.get(oldStr.subSequence(0, 10)).add(bean);
            }
        }
        Set<String> keyList = map.keySet();
        Iterator<String> it = keyList.iterator();
        while (it.hasNext()) {
            String data = it.next();

            MainRecordHistoryValueBean bb = new MainRecordHistoryValueBean();
            bb.setRecordDate(data);
            bb.setArray(map.get(data));
            recordList.add(bb);
        }
        // HashMap order is arbitrary, so the rows are sorted into descending date order here.
        Collections.sort(recordList, new ComparatorData());// 进行排序
        return recordList;
    }

    /**
     * Returns the number of days in a yyyyMM month, for example 28 or 29 for February depending on
     * the year; input that fails to parse falls back to 31.
     */
    public int getMonthDays(String YYMM) {
        int day = 31;
        String strDate = YYMM;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            Calendar calendar = new GregorianCalendar();
            Date date = sdf.parse(strDate);
            calendar.setTime(date);
            day = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        } catch (Exception e) {
        }
        return day;
    }

    /**
     * Reloads only when the fragment is visible to the user. A non-forced refresh goes ahead only
     * in edit mode or when the list is empty, so returning to the screen does not reload rows
     * already shown. forceUpdate is stored before that check.
     */
    public void refresh(boolean forceUpdate) {
        try {
            if (getUserVisibleHint()) {
                this.forceUpdate = forceUpdate;
                if (!forceUpdate) {
                    if (hasEnter) {
                    } else if (recordList == null || recordList.size() < 1) {
                    } else {
                        return;
                    }
                }
            } else {
                return;
            }

            // The load is started through the activity's UI thread, so refresh can be called from
            // any thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingNewsLists();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over recordList; each row shows one day and its eight bucket cells.
     */
    class MainFragmentNewSchemeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (recordList != null) {
                return recordList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position rather than the row bean; getView reads recordList directly.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_record_history_item, null);
                holder = new ViewHolder();
                holder.item0 = (RecordHistoryItem) convertView.findViewById(R.id.record_0);
                holder.item1 = (RecordHistoryItem) convertView.findViewById(R.id.record_1);
                holder.item2 = (RecordHistoryItem) convertView.findViewById(R.id.record_2);
                holder.item3 = (RecordHistoryItem) convertView.findViewById(R.id.record_3);
                holder.item4 = (RecordHistoryItem) convertView.findViewById(R.id.record_4);
                holder.item5 = (RecordHistoryItem) convertView.findViewById(R.id.record_5);
                holder.item6 = (RecordHistoryItem) convertView.findViewById(R.id.record_6);
                holder.item7 = (RecordHistoryItem) convertView.findViewById(R.id.record_7);
                holder.date1 = (TextView) convertView.findViewById(R.id.item_lay_text1);
                holder.date2 = (TextView) convertView.findViewById(R.id.item_lay_text2);
                holder.divNor = (View) convertView.findViewById(R.id.div_normal);
                holder.divMonth = (View) convertView.findViewById(R.id.div_month);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MainRecordHistoryValueBean bb = recordList.get(position);
            String[] ymd = bb.getRecordDate().split("\\-");
            String month = ymd[0] + ymd[1];
            // The list is newest first, so the next row is the day before. A month divider is
            // shown when that day is in a different month; the last row always gets the normal
            // divider.
            if (position != recordList.size() - 1) {
                String[] ymd1 = recordList.get(position + 1).getRecordDate().split("\\-");
                String month1 = ymd1[0] + ymd1[1];
                if (month.equals(month1)) {
                    holder.divNor.setVisibility(View.VISIBLE);
                    holder.divMonth.setVisibility(View.GONE);
                } else {
                    holder.divNor.setVisibility(View.GONE);
                    holder.divMonth.setVisibility(View.VISIBLE);
                }
            } else {
                holder.divNor.setVisibility(View.VISIBLE);
                holder.divMonth.setVisibility(View.GONE);
            }
            // Left label: day number from the yyyy-MM-dd string, and month number followed by 月.
            holder.date1.setText("" + ymd[2]);
            holder.date2.setText(ymd[1] + "月");

            // Each cell gets the whole day's bucket array plus its own bucket code; these codes
            // must match the ones used in showDataData.
            holder.item0.setDataType(recordType, position, recordId, "11", bb.getArray());
            holder.item1.setDataType(recordType, position, recordId, "1", bb.getArray());
            holder.item2.setDataType(recordType, position, recordId, "2", bb.getArray());
            holder.item3.setDataType(recordType, position, recordId, "4", bb.getArray());
            holder.item4.setDataType(recordType, position, recordId, "6", bb.getArray());
            holder.item5.setDataType(recordType, position, recordId, "7", bb.getArray());
            holder.item6.setDataType(recordType, position, recordId, "9", bb.getArray());
            holder.item7.setDataType(recordType, position, recordId, "10", bb.getArray());
            showDataData(holder, position);
            return convertView;
        }
    }

    /**
     * Sorts rows newest first. Reversed string comparison works because dates are zero-padded
     * yyyy-MM-dd, so lexical order equals calendar order.
     */
    public class ComparatorData implements Comparator {
        public int compare(Object arg0, Object arg1) {
            String user0 = "" + ((MainRecordHistoryValueBean) arg0).getRecordDate();
            String user1 = "" + ((MainRecordHistoryValueBean) arg1).getRecordDate();
            return user1.compareTo(user0);
        }
    }

    /**
     * Cached row views stored in the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private RecordHistoryItem item0;
        private RecordHistoryItem item1;
        private RecordHistoryItem item2;
        private RecordHistoryItem item3;
        private RecordHistoryItem item4;
        private RecordHistoryItem item5;
        private RecordHistoryItem item6;
        private RecordHistoryItem item7;
        private TextView date1;
        private TextView date2;
        private View divMonth;
        private View divNor;
    }
}
