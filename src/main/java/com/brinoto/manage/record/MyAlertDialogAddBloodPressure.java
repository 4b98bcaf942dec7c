/*
 * Shows a dialog for entering a blood pressure reading, either as a new record or as an edit of an
 * existing MainRecordBean whose JSON content fills the fields. The constructors inflate the
 * layout, bind the views and load any bean, then attach the listeners, then build the option
 * arrays for the bottom date picker. The measurement time is kept in selectDate as epoch seconds,
 * and only the picker's OK handler changes it afterwards. Save packs the selected time and the
 * three trimmed texts into a BloodPressureRecord40Bean for OnMyClickListener, and delete hands the
 * original bean to OnDeleteListener. Neither button closes the dialog, and callers must call
 * show() to display it.
 */
package com.brinoto.manage.record;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brinoto.elder.widget.ChoiceDialogBottom;
import com.brinoto.manage.R;
import com.brinoto.manage.bean.BloodBean;
import com.brinoto.manage.bean.BloodPressureRecord40Bean;
import com.brinoto.manage.bean.MainRecordBean;
import com.brinoto.manage.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyAlertDialogAddBloodPressure {
	
	private String[] yearStr = null;
	private String[] monthStr = null;
	private String[] hourStr;
	private String[] minuteStr;
	private RelativeLayout measurePlay;
	private TextView measureTime;
	/**
	 * Epoch seconds, not milliseconds; it is multiplied by 1000 whenever a Date is built from it.
	 */
	private long selectDate = 0;
	private Button mBtnSave;
	
	private View mContentView = null;
	private TextView mTvTitle = null;
	private ImageButton mImgBtnClose = null;
	private Button mBtnDelete= null;
	private EditText mEtSBPValue = null;
	private EditText mEtDBPValue = null;
	private EditText mEtHeartRateValue = null;
	
	private AlertDialog mAlertDialog = null;
	private Context mContext = null;
	private MainRecordBean mainBean;
	private OnDeleteListener onDeleteListener = null;
	private OnMyClickListener onMyClickListener = null;
	/**
	 * Cleared only after an existing bean's content has parsed and filled the fields, so any
	 * failure keeps the dialog in add mode.
	 */
	private boolean isAdd = true;
	
	/**
	 * Set in initComponent and reused by the picker's OK handler, so initComponent must run before
	 * any picker can open.
	 */
	private SimpleDateFormat sdf1 = null;
	
	public MyAlertDialogAddBloodPressure(final Context context) {
		this.mContext = context;
		this.mContentView = View.inflate(context, R.layout.alert_dialog_add_bloodpressure, null);
		this.mAlertDialog = new AlertDialog.Builder(mContext).create();
		this.mAlertDialog.setCancelable(true);
		this.mAlertDialog.setCanceledOnTouchOutside(true);
		
		initComponent();
		initListener();
		showDate();
	}
	/**
	 * mainBean is assigned before initComponent because that method decides between edit and add
	 * mode by reading it.
	 */
	public MyAlertDialogAddBloodPressure(final Context context, MainRecordBean bean) {
		this.mContext = context;
		this.mContentView = View.inflate(context, R.layout.alert_dialog_add_bloodpressure, null);
		this.mAlertDialog = new AlertDialog.Builder(mContext).create();
		this.mAlertDialog.setCancelable(true);
		this.mAlertDialog.setCanceledOnTouchOutside(true);
		mainBean = bean;
		initComponent();
		initListener();
		showDate();
	}

	private void initComponent() {
		this.mTvTitle = (TextView) mContentView.findViewById(R.id.tv_tilte);
		this.mImgBtnClose = (ImageButton) mContentView.findViewById(R.id.btn_close);
		this.mBtnSave = (Button) mContentView.findViewById(R.id.btn_save);
		this.mBtnDelete = (Button) mContentView.findViewById(R.id.btn_delete);
		measurePlay = (RelativeLayout) mContentView.findViewById(R.id.layout_measure_remind);
		measureTime = (TextView) mContentView.findViewById(R.id.tv_measure_remind_value);
		mEtSBPValue =(EditText) mContentView.findViewById(R.id.et_SBP_value);
		mEtDBPValue = (EditText) mContentView.findViewById(R.id.et_DBP_value);
		mEtHeartRateValue = (EditText) mContentView.findViewById(R.id.et_heart_rate_value);
		// A JSON parse error or a null record (which throws at getSbp) lands in the catch, which
		// falls back to the current time with the delete button hidden.
		try {
			if(mainBean != null){
				Gson mGson = new Gson();
				BloodBean record = mGson.fromJson(mainBean.getContent(), BloodBean.class);
				mEtSBPValue.setText(record.getSbp());
				mEtDBPValue.setText(record.getDbp());
				mEtHeartRateValue.setText(record.getHr());
				selectDate = mainBean.getRecordDate();
				isAdd = false;
				mBtnDelete.setVisibility(View.VISIBLE);
			}else{
				// new Date().getTime() is in milliseconds; dividing by 1000 keeps selectDate in
				// the same seconds unit as getRecordDate.
				selectDate = new Date().getTime() / 1000;
				mBtnDelete.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			selectDate = new Date().getTime() / 1000;
			mBtnDelete.setVisibility(View.GONE);
		}
		// Recomputes visibility from isAdd alone, so the final state does not depend on which
		// branch above ran.
		mBtnDelete.setVisibility(isAdd ? View.GONE : View.VISIBLE);
		sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm",  Locale.getDefault());
		Date d = new Date(selectDate * 1000);
		String formattedDate = sdf1.format(d);
		measureTime.setText(formattedDate);
	}
	
	private void initListener() {
		this.mImgBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		measurePlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Splits the stored time into year, month, day, hour and minute, then turns them
				// into picker indices. A year Y becomes Y-1900, matching yearStr's layout. Month
				// 03 and day 15 become 2 and 14. Hour and minute pass through unchanged. showDate
				// has already filled the arrays by the time a click can arrive.
				Date d = new Date(selectDate * 1000);
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault());
				String formattedDate = sdf1.format(d);
				String[] ss1 = formattedDate.split("\\-");
				showSelectDialog5(
						yearStr,
						monthStr,
						hourStr,
						minuteStr,
						Integer.parseInt(ss1[0].trim())-1900, 
						Integer.parseInt(ss1[1].trim())-1 , 
						Integer.parseInt(ss1[2].trim())-1 , 
						Integer.parseInt(ss1[3].trim()) , 
						Integer.parseInt(ss1[4].trim()));
			}
		});
		
		// The values are passed as trimmed strings with no check for empty or non-numeric input.
		// Validating and closing the dialog are left to the listener.
		this.mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sDBPValue = mEtDBPValue.getText().toString().trim();
				String sSBPValue = mEtSBPValue.getText().toString().trim();
				String sHRValue = mEtHeartRateValue.getText().toString().trim();
				BloodPressureRecord40Bean bean = new BloodPressureRecord40Bean();
				bean.setDbp(sDBPValue);
				bean.setRecordDa(selectDate);
				bean.setAdd(isAdd);
				bean.setHr(sHRValue);
				bean.setSbp(sSBPValue);
				if(onMyClickListener != null){
					onMyClickListener.onMyClick(v,bean);
				}
			}
		});
		
		// mainBean is null in add mode, but the button is hidden then, so the listener normally
		// receives an existing record.
		this.mBtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onDeleteListener != null){
					onDeleteListener.delete(v, mainBean);
				}
			}
		});
		
		mEtSBPValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// Focus jumps to the diastolic field only when the text is exactly three characters
			// long. Two-digit readings need a manual move, and deleting back to three characters
			// jumps again.
			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("s.toString().length()-->"+s.toString().length());
				if(s.toString().length() == 3){
					mEtDBPValue.setFocusable(true);
					mEtDBPValue.setFocusableInTouchMode(true);
					mEtDBPValue.requestFocus();
				}
			}
		});
		
		
		mEtDBPValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("s.toString().length()-->"+s.toString().length());
				if(s.toString().length() == 3){
					mEtHeartRateValue.setFocusable(true);
					mEtHeartRateValue.setFocusableInTouchMode(true);
					mEtHeartRateValue.requestFocus();
				}
				
			}
		});
	}
	
	/**
	 * The custom view is installed on the window after show(), replacing the content the
	 * AlertDialog sets up when first shown.
	 */
	public void show() {
		this.mAlertDialog.show();
        //允许对话框中的输入框使用软键盘
        this.mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //弹出时始终显示软键盘
        this.mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		this.mAlertDialog.getWindow().setContentView(mContentView);
	}
	
	public void dismiss() {
		if (this.mAlertDialog != null)  {
			this.mAlertDialog.dismiss();
		}
	}
	

    public void showDate (){
		int yearpick = Calendar.getInstance().get(Calendar.YEAR);  
		// The array covers 1900 through the current year plus 10 inclusive, which is (Y+10)-1900+1
		// entries for current year Y, so each index equals year-1900.
		yearStr = new String[yearpick + 11 - 1900];
    	
    	for(int i = 1900; i <= yearpick+10; i++){
    		yearStr[i - 1900] = String.valueOf(i);
    	}
    	// Month labels are zero-padded and stored at index month-1, so "01" sits at index 0; hours
    	// and minutes are padded and stored at their own value.
    	monthStr = new String[12];
    	for(int j = 0; j < 12; j++){
    		if(j+1 < 10){
    			monthStr[j] = String.valueOf("0"+(j+1));
    		}else{
    			monthStr[j] = String.valueOf((j+1));
    		} 
    	}
    	hourStr = new String[24];
    	for(int k = 0; k < 24; k++){
    		if(k < 10){
    			hourStr[k] = String.valueOf("0"+k);
    		}else{
    			hourStr[k] = String.valueOf(k);
    		}
    	}
    	minuteStr = new String[60];
    	for(int u = 0; u < 60; u++){
    		if(u < 10){
    			minuteStr[u] = String.valueOf("0"+u);
    		}else{
    			minuteStr[u] = String.valueOf(u);
    		}
    	}
    }

    public void showSelectDialog5(String[] years, String[] month, String[] hours, String[] minute, int yearSelect, int monthSelect, int daySelect, int hourSelect, int minuteSelect){
    	final ChoiceDialogBottom dialog = new ChoiceDialogBottom(mContext, years, month, hours, minute ,yearSelect, monthSelect, daySelect,hourSelect,minuteSelect);
    	Window window = dialog.getWindow();
    	WindowManager.LayoutParams params = window.getAttributes();
    	params.x = 0;  
    	// With bottom gravity, a negative y offset pushes the picker flush against the bottom
    	// edge.
    	params.y = -1000;  
    	params.gravity = Gravity.BOTTOM;  
    	dialog.onWindowAttributesChanged(params);  
    	dialog.setCanceledOnTouchOutside(true);
    	dialog.show();
    	dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    	dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker's text is parsed with an underscore-separated pattern. If parsing
				// fails, the current time is used instead.
				String strAll = dialog.getData();
				String indate = strAll;
    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm",  Locale.getDefault());
    			Date dd = null;
				try {
					dd = sdf.parse(indate);
				} catch (ParseException e) {
					e.printStackTrace();
					dd =new Date();
				}
				// A rejected time shows a toast and leaves the picker open. An accepted one
				// updates selectDate in seconds and redraws the label through sdf1.
				boolean right = Util.checkDate(dd);
				if(!right){
					Toast.makeText(mContext, "请您选择有效时间!",Toast.LENGTH_SHORT).show();
				}else{
					selectDate = dd.getTime()/1000;
					measureTime.setText(sdf1.format(dd));
					dialog.dismiss();
				}
			}
		});
    }
    /**
     * Only one listener is kept; a later call replaces the earlier one, and with none set, save
     * does nothing.
     */
    public void setOnMyClickListener(OnMyClickListener onMyClickListener ){
    	this.onMyClickListener = onMyClickListener;
    }
    public interface OnMyClickListener {
		/**
		 * Receives the save button's view and a new bean whose add flag tells insert from update.
		 */
		public void onMyClick(View v,BloodPressureRecord40Bean bean);
	}
	/**
	 * Like the save listener, a single slot; with none set, pressing delete has no effect.
	 */
	public void setOnDeleteListener(OnDeleteListener onDeleteListener ){
    	this.onDeleteListener = onDeleteListener;
    }
    public interface OnDeleteListener {
		public void delete(View v,MainRecordBean bean);
	}
}
