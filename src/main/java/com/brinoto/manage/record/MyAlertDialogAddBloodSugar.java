/*
 * Builds and shows a dialog for entering a blood sugar value, either as a new entry or as an edit
 * of the record passed to the constructor. Each constructor inflates the layout, creates the
 * AlertDialog, and then calls initComponent before initListener so the views exist when the
 * listeners are attached. While the user types, a text watcher trims the input in place. Save
 * wraps the text and the add/edit flag in a BloodSugarRecord40Bean for the click listener, and
 * Delete hands the original record to the delete listener. Choosing a reminder in the select
 * dialog reports its minutes and time bucket to the time listener; any listener left unset is
 * skipped.
 */
package com.brinoto.manage.record;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.BloodSugarRecord40Bean;
import com.brinoto.manage.bean.MainRecordBean;
import com.brinoto.manage.bean.TimesBean;
import com.brinoto.manage.sport.MySelectDialog;
import com.brinoto.manage.util.DataUtil;
import com.brinoto.manage.util.MathUtil;
import com.brinoto.manage.util.TimeUitl;
import com.brinoto.manage.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyAlertDialogAddBloodSugar {

    public static final String SharedPreferences_Remind_Time = "SharedPreferences_Remind_Time";
    private View mContentView = null;
    private TextView mTvTitle = null;
    private ImageButton mImgBtnClose = null;
    private Button mBtnSave = null;
    private EditText mEtBloodSugarValue = null;

    private AlertDialog mAlertDialog = null;
    private Context mContext = null;
    private OnMyClickListener onMyClickListener = null;
    private OnDeleteListener onDeleteListener = null;
    private OnMyTimeSelectListener onMyTimeSelectListener = null;
    private OnMyShowSelectDialogListener onMyShowSelectDialogListener = null;

    private View MeasureRemindView = null;
    private TextView tvMeasureRemindValue = null;

    /**
     * Decided in initComponent from the record's content, then copied into the bean built on Save.
     */
    private boolean idAdd = true; // true 添加， false 修改
    private Button mBtnDelete;

    /**
     * Reminder offsets in minutes offered by the select dialog, converted to strings in
     * initComponent.
     */
    private Integer[] miRemindTime = {0, 30, 60, 90, 180};


    /**
     * Time buckets loaded from DataUtil in initComponent; the bucket lookup helpers below take a
     * list of this type.
     */
    private List<TimesBean> mListTimeBucketBean = null;

    /**
     * Record being edited; stays null with the one-argument constructor, which gives add mode and
     * keeps the reminder picker from opening.
     */
    private MainRecordBean  mainBean = null;

    /**
     * When false, tapping the reminder row still notifies the show listener but does not open the
     * picker.
     */
    private boolean isShowTimeDialog = true;

    public MyAlertDialogAddBloodSugar(Context context) {
        mContext = context;
        mContentView = View.inflate(context, R.layout.alert_dialog_add_bloodsugar, null);
        mAlertDialog = new AlertDialog.Builder(mContext).create();
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        initComponent();
        initListener();
    }

    /**
     * mainBean is assigned before initComponent runs because initComponent reads it to pick add or
     * edit mode.
     */
    public MyAlertDialogAddBloodSugar(Context context, MainRecordBean mainBean) {
        this.mainBean = mainBean;
        mContext = context;
        mContentView = View.inflate(context, R.layout.alert_dialog_add_bloodsugar, null);
        mAlertDialog = new AlertDialog.Builder(mContext).create();
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        initComponent();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initComponent() {
        mListTimeBucketBean = DataUtil.getDisposedTimesBean(DataUtil.getTimeStrStartEnd(mContext));
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_tilte);
        mImgBtnClose = (ImageButton) mContentView.findViewById(R.id.btn_close);
        mBtnSave = (Button) mContentView.findViewById(R.id.btn_save);
        mBtnDelete = (Button) mContentView.findViewById(R.id.btn_delete);
        mEtBloodSugarValue = (EditText) mContentView.findViewById(R.id.et_blood_sugar_vale);


        // Edit mode needs a record whose content passes Util.checkEmpty; that content prefills the
        // field and the Delete button is shown.
        if (mainBean != null && Util.checkEmpty(mainBean.getContent())) {
            idAdd = false;
            mEtBloodSugarValue.setText(mainBean.getContent());
            mBtnDelete.setVisibility(View.VISIBLE);
        } else {
            idAdd = true;
            mBtnDelete.setVisibility(View.GONE);
        }

        // One select dialog instance is shared by the row click below and the selection listener
        // set further down.
        final MySelectDialog mySelectDialog = new MySelectDialog(mContext);


        MeasureRemindView = mContentView.findViewById(R.id.layout_measure_remind);
        tvMeasureRemindValue = (TextView) mContentView.findViewById(R.id.tv_measure_remind_value);
        // The reminder label starts at 0 minutes.
        tvMeasureRemindValue.setText(String.format(mContext.getString(R.string.format_minute_after),
                0));

        final String[] reminds = int2strAarray(miRemindTime);
        MeasureRemindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyShowSelectDialogListener != null) {
                    onMyShowSelectDialogListener.onMyShowClick(v);
                }

                // The picker opens only when it is enabled and the record has a non-empty time
                // bucket.
                if (isShowTimeDialog && mainBean != null) {

                    String timeBucketStr = mainBean.getTimeBucket();
                    if (!TextUtils.isEmpty(timeBucketStr)) {

                        // The number in the current label is turned back into a string and looked
                        // up in reminds to preselect it; getArrayIndex gives -1 when nothing
                        // matches.
                        String realStr = "" + MathUtil.extractNumberInStr(tvMeasureRemindValue.getText().toString());
                        mySelectDialog.showSelectDialog(R.id.tv_measure_remind_value, reminds,
                                getArrayIndex(reminds, realStr), mContext.getString(R.string.please_select_next_time_minute));
                    }
                }

            }
        });

        // "11" is the bucket used when no record or no record bucket is given. With a record
        // bucket, ".0" is stripped, so "3.0" becomes "3".
        String timeBucketTemp = "11";
        if (mainBean != null && mainBean.getTimeBucket() != null) {
            timeBucketTemp = mainBean.getTimeBucket().replace(".0", "");
        }
        // Copied into a final local so the anonymous listener below can capture it.
        final String finalTimeBucket = timeBucketTemp;
        mySelectDialog.setOnSelectDialogListener(new MySelectDialog.OnSelectDialogListener() {
            @Override
            public void onSelected(int viewId, String selectedStr, int index) {
                switch (viewId) {
                    case R.id.tv_measure_remind_value:
                        // The chosen string is formatted into the label, then the number is pulled
                        // back out and cast to int before it is reported with the bucket.
                        String result = String.format(mContext.getString(R.string.format_minute_after),
                                selectedStr);
                        tvMeasureRemindValue.setText(result);

                        MathUtil.extractNumberInStr(result);
                        int iResult = (int) MathUtil.extractNumberInStr(result);
                        if (onMyTimeSelectListener != null) {
                            onMyTimeSelectListener.onMyTimeSelect(iResult, finalTimeBucket);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 设置监听事件
     */
    private void initListener() {
        mImgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only whitespace is trimmed here, and empty text is passed on unchanged, so any
                // further check rests with the listener.
                String sugarValue = mEtBloodSugarValue.getText().toString().trim();

                BloodSugarRecord40Bean bean = new BloodSugarRecord40Bean();
                bean.setAdd(idAdd);
                bean.setRecord(sugarValue);

                if (onMyClickListener != null) {
                    onMyClickListener.onMyClick(v, bean);
                }
            }
        });

        // Passes the original record, which is null in add mode; the button is hidden in that
        // mode.
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    onDeleteListener.delete(v, mainBean);
                }
            }
        });

        mEtBloodSugarValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText below fires this watcher again, but every rewrite makes the text
                // shorter, so the re-entry ends.
                String str = s.toString();
                if (!TextUtils.isEmpty(str)) {

                    // "00" is cut back to "0".
                    if (str.equals("00")) {

                        try {
                            String smin = str.substring(0, str.length() - 1);
                            mEtBloodSugarValue.setText(smin);
                            mEtBloodSugarValue.setSelection(smin.length());
                        } catch (IndexOutOfBoundsException indexOutExp) {
                            indexOutExp.printStackTrace();
                        }
                    } else {

                        // 0.0不允许输入
                        float sugerValue = 0;
                        // Text that does not parse, such as ".", leaves sugerValue at 0 and so
                        // counts as not positive.
                        try {
                            sugerValue = Float.parseFloat(str);
                        } catch (NumberFormatException numExp) {
                            numExp.printStackTrace();
                        }

                        // Non-positive text longer than two characters loses its last character,
                        // e.g. "0.0" becomes "0."; "0" and "0." are short enough to stay.
                        if (str.length() > 2 && sugerValue <= 0) {
                            Toast.makeText(mContext, mContext.getString(R.string.value_validate_blood_sugar_min),
                                    Toast.LENGTH_SHORT).show();
                            try {
                                String smin = str.substring(0, str.length() - 1);
                                mEtBloodSugarValue.setText(smin);
                                mEtBloodSugarValue.setSelection(smin.length());
                            } catch (IndexOutOfBoundsException indexOutExp) {
                                indexOutExp.printStackTrace();
                            }

                        } else if (sugerValue > 35) {
                            Toast.makeText(mContext, mContext.getString(R.string.value_validate_blood_sugar_max),
                                    Toast.LENGTH_SHORT).show();
                            try {
                                String smax = str.substring(0, str.length() - 1);
                                mEtBloodSugarValue.setText(smax);
                                mEtBloodSugarValue.setSelection(smax.length());
                            } catch (IndexOutOfBoundsException indexOutExp) {
                                indexOutExp.printStackTrace();
                            }
                        }

                        // Only one decimal place is kept, e.g. "5.67" becomes "5.6"; str is still
                        // the text as it was before any rewrite above.
                        String[] strArray = str.split("\\.");
                        if (strArray.length > 1) {

                            int fLength = strArray[1].length();

                            if (fLength > 1) {

                                String newStr = strArray[0] + "." + strArray[1].substring(0, 1);
                                mEtBloodSugarValue.setText(newStr);
                                mEtBloodSugarValue.setSelection(newStr.length());
                            }
                        }
                    }


                }

            }
        });
    }


    public void setShowTimeDialog(boolean isShowTimeDialog) {
        this.isShowTimeDialog = isShowTimeDialog;
    }

    /**
     * Returns null for a null array; otherwise each element is unboxed and turned into text, e.g.
     * {0, 30} gives {"0", "30"}.
     */
    public String[] int2strAarray(Integer[] integers) {
        String[] strs = null;
        if (integers == null) {
            strs = null;
        } else {
            strs = new String[integers.length];
            for (int i = 0; i < integers.length; i++) {
                int temp = integers[i];
                strs[i] = temp + "";
            }
        }

        return strs;
    }

    /**
     * Keeps the leading offsets until now plus the offset passes the bucket's end, and stops at
     * the first that does; e.g. at minute 600 with end 660, offsets 0, 30 and 60 are kept and 90
     * stops the loop.
     */
    private Integer[] getRealRemindTime(Integer[] remindTime, TimesBean nextTimeBean) {

        int currentMinute = TimeUitl.getCurrentHmToMinute();
        System.out.println("currentMinute-->" + currentMinute);
        List<Integer> list = new ArrayList<>();
        int rtime, tempTime;
        for (int i = 0; i < remindTime.length; i++) {
            rtime = remindTime[i];
            tempTime = currentMinute + rtime;
            if (tempTime > nextTimeBean.getEndTime()) {
                break;
            }
            list.add(rtime);
            System.out.println("保存的提醒时间-->" + rtime);
        }
        Integer[] rTimes = list.toArray(new Integer[list.size()]);
        return rTimes;
    }

    /**
     * Returns the first bucket whose start equals the given bucket's end, or null when the list is
     * null or empty, the bean is null, or nothing matches.
     */
    private TimesBean getNextTimeBean(List<TimesBean> list, TimesBean bean) {

        if (list != null && !list.isEmpty() && bean != null) {
            for (TimesBean bean1 : list) {
                if (bean1.getStartTime() == bean.getEndTime()) {
                    return bean1;
                }
            }
        }
        return null;
    }

    /**
     * A negative minute returns null. A bucket with start below end matches on [start, end);
     * otherwise it wraps past midnight, so with start 1320 and end 360 both minute 1400 and minute
     * 100 match.
     */
    private TimesBean getBelongTimeBean(List<TimesBean> list, int minute) {
        if (minute < 0) {
            return null;
        }
        int startTime, endTime;
        for (TimesBean bean : list) {
            startTime = bean.getStartTime();
            endTime = bean.getEndTime();
            if (startTime < endTime) {
                if (minute >= startTime && minute < endTime) {
                    return bean;
                }
            } else {
                //一天的总时间切换
                if (minute >= startTime || minute < endTime) {
                    return bean;
                }
            }
        }

        return null;
    }

    /**
     * Linear search with equals; returns the first matching index, or -1 for a null array or no
     * match.
     */
    public int getArrayIndex(String[] array, String str) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(str)) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }

    }

    /**
     * Non-static holder for a minute and a time bucket; getTempTimeBean returns a new empty one
     * each call.
     */
    public class TempTimeBean {
        private int minute = 0;

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        private String timeBucket;

        public String getTimeBucket() {
            return timeBucket;
        }

        public void setTimeBucket(String timeBucket) {
            this.timeBucket = timeBucket;
        }
    }

    public TempTimeBean getTempTimeBean() {
        return new TempTimeBean();
    }

    /**
     * 显示对话框
     */
    public void show() {
        // The dialog window exists only after show, so the custom view is set afterwards. Clearing
        // FLAG_ALT_FOCUSABLE_IM lets the EditText take the soft keyboard, which is then kept
        // visible.
        mAlertDialog.show();
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mAlertDialog.getWindow().setContentView(mContentView);
    }

    /**
     * 取消对话框
     */
    public void dismiss() {
        // The null check keeps dismiss from failing when no dialog exists.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * 监听事件定义接口,自定义
     */
    public interface OnMyClickListener {
        /**
         * Gets the Save button and a bean holding the trimmed text and the add/edit flag.
         */
        public void onMyClick(View view, BloodSugarRecord40Bean bloodSugarRecordBean);
    }


    public interface OnMyTimeSelectListener {
        /**
         * Gets the chosen reminder minutes and the bucket string, "11" when the record has no
         * bucket.
         */
        public void onMyTimeSelect(int minute, String timeBucket);
    }

    public interface OnMyShowSelectDialogListener {
        public void onMyShowClick(View view);
    }

    public interface OnDeleteListener {
        /**
         * Gets the Delete button and the record given to the constructor.
         */
        public void delete(View view, MainRecordBean bloodSugarRecordBean);
    }

    /**
     * 设置时间选择监听
     */
    public void setOnMyTimeSelectListener(OnMyTimeSelectListener onMyTimeSelectListener) {
        this.onMyTimeSelectListener = onMyTimeSelectListener;
    }

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public void setOnMyShowSelectDialogListener(OnMyShowSelectDialogListener onMyShowSelectDialogListener) {
        this.onMyShowSelectDialogListener = onMyShowSelectDialogListener;
    }

    public void setOnDeleteListener(OnDeleteListener mlistener) {
        this.onDeleteListener = mlistener;
    }
}
