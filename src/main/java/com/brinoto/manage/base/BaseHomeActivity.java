/*
 * Base activity that every screen extends, bundling the shared screen plumbing. onCreate registers
 * the activity with HealthApplication and onDestroy unregisters it and closes the optional dao, so
 * the application can finish every open screen at once. Two dialog slots are shared by the
 * helpers: mDialog holds the loading spinner and pDialog holds the confirm prompt. Each show
 * helper first clears its slot, so at most one dialog of each kind is open. Toasts go through
 * mHandler so that any thread may request one, and onResume/onPause report page timing to
 * MobclickAgent.
 */
package com.brinoto.manage.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.manage.R;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.db.HealthOperateDao;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.TimeZone;

/**
 * Activity基类
 */
public abstract class BaseHomeActivity extends FragmentActivity {

	/**
	 * 标题栏空间
	 */
	public LinearLayout backBtn;

	/**
	 * Right-hand title-bar button, left for subclasses to bind; nothing here reads or writes it.
	 */
	public TextView btnRight;

	/**
	 * 对话框空间
	 */
	public Dialog mDialog = null;

	/**
	 * Confirm-prompt slot, used by the initConfirmDailog* helpers and cleared by dismisPDialog and
	 * dismissDialog. mDialog, above, is the loading-spinner slot.
	 */
	public Dialog pDialog = null;

	/**
	 * 定义数据库操作Dao对象
	 */
	public HealthOperateDao dao = null;

	/**
	 * 用户配置
	 */
	public SharedPreferences selfSpf = null;

	/**
	 * 60 * 60 * 24 = 86,400 seconds, which is within int range.
	 */
	public final int SECONDS_IN_DAY = 60 * 60 * 24;
	/**
	 * The 1000L literal makes the multiplication long, giving 86,400,000 ms per day.
	 */
	public final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets HealthApplication.exitApp/exitAll finish this activity, and
		// onDestroy removes it again.
		HealthApplication.getInstance().addListActivity(this);
		// Per-app private preferences file shared by every subclass, so a key written on one
		// screen can be read on another.
		selfSpf = getSharedPreferences("soft_data", Activity.MODE_PRIVATE);
	}

	/**
	 * 打开Activity动画
	 */
	public static void onStartAnim(Activity context) {
		// Call right after startActivity so the platform applies this slide to the transition just
		// started. Any failure is swallowed and the default animation stays.
		try {
			context.overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 打开Activity动画
	 */
	public static void onStartAnimTop(Activity context) {
		try {
			context.overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.slide_out_to_bottom);
		} catch (Exception e) {
		}
	}
	

	/**
	 * 结束Activity动画
	 */
	public static void onFinishAnim(Activity context) {
		try {
			context.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		} catch (Exception e) {
		}
	}

	/**
	 * getResources().getColor(color)
	 * 
	 * @param color
	 * @return
	 */
	public int getMyColor(int color) {
		return getResources().getColor(color);
	}

	/**
	 * getResources().getString(strResId)
	 * 
	 * @param strResId
	 * @return
	 */
	public String getMyResStr(int strResId) {
		return getResources().getString(strResId);
	}

	/**
	 * 获得String资源文字
	 * 
	 * @param id
	 * @return
	 */
	public String getResString(int id) {
		return this.getResources().getString(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭数据库链接
		if (null != dao) {
			// dao is only set by subclasses, so null means the screen never opened a database
			// connection.
			dao.closeAll();
		}
		HealthApplication.getInstance().removeListActivity(this);
		this.finish();
	}

	/**
	 * Each concrete screen must supply this, though nothing in this class calls it.
	 */
	public abstract void pageInfo(String pageName);

	@SuppressLint("NewApi")
	/**
	 * 关闭输入法服务
	 */
	public void hideSoftInputMethod(EditText ed) {
		// On API 10 and below the field is made non-editable by input type. Newer versions keep
		// the field editable but suppress the keyboard.
		int currentVersion = Build.VERSION.SDK_INT;
		if (currentVersion <= 10) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				// The method is looked up by name at run time. If the device lacks it, the
				// exception lands in the catch and only the window-level hiding applies.
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@SuppressLint("NewApi")
	/**
	 * 关闭输入法服务
	 */
	public void hideSoftInputMethod1(TextView ed) {
		int currentVersion = Build.VERSION.SDK_INT;
		if (currentVersion <= 10) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// The method is resolved on EditText and then invoked on the given TextView.
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compare to see if ms1 and ms2 are on the same day, need consider
	 * timezone.
	 * 
	 * @param ms1
	 *            day in millis
	 * @param ms2
	 *            day in millis
	 * @return
	 */
	public boolean isSameDayOfMillis(final long ms1, final long ms2) {
		// The cheap range check runs first, and the && stops before the time-zone lookups once the
		// instants are 24 h or more apart.
		final long interval = ms1 - ms2;
		return interval < MILLIS_IN_DAY && interval > -1L * MILLIS_IN_DAY
				&& toDay(ms1) == toDay(ms2);
	}

	private long toDay(long millis) {
		// Shifting by the zone offset makes division count local days. In UTC+8 (offset
		// 28,800,000), 57,600,000 gives (57,600,000 + 28,800,000) / 86,400,000 = 1, while
		// 50,400,000 gives 79,200,000 / 86,400,000 = 0. The two instants are only 2 h apart but
		// fall on different local days.
		return (millis + TimeZone.getDefault().getOffset(millis))
				/ MILLIS_IN_DAY;
	}

	/**
	 * 关闭进度条对话框
	 */
	public void dismissLoadingDialog() {
		try {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Nulling the slot after dismissal lets the show helpers and dialogIsShow tell "no
				// dialog" apart from "hidden dialog".
				mDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 关闭对话框
	 */
	public void dismissDialog() {
		// Unlike dismissLoadingDialog, this clears both slots, so opening a loading dialog also
		// closes any confirm prompt.
		try {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = null;
			}
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 显示一个进度对话框
	 */
	public void initDailog() {
		try {
			dismissDialog();
			// No dialog is created for a finishing activity, because showing it would attach to a
			// window that is going away.
			if (isFinishing()) {
				return;
			}
			// dismissDialog normally leaves mDialog null, so a new dialog is built. The else
			// branch returns only when dismissal threw before clearing a dialog that is still
			// showing.
			if (mDialog == null || !mDialog.isShowing()) {
				mDialog = new Dialog(this, R.style.loadingDialogStyle);
			} else {
				return;
			}
			View diaView = LayoutInflater.from(this).inflate(
					R.layout.new_my_refresh_dialog, null);
			// The spinner can't be dismissed by an outside tap; the caller closes it with
			// dismissLoadingDialog or dismissDialog.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(diaView);
			mDialog.show();

		} catch (Exception e) {
		}
	}
	
    /**
     * 显示一个进度对话框
     */
    public void initDailog(String str) {
        try {
            dismissDialog();
            if (isFinishing()) {
                return;
            }
            mDialog = new Dialog(this, R.style.loadingDialogStyle);
            View diaView = LayoutInflater.from(this).inflate(
                    R.layout.new_my_refresh_dialog, null);
            TextView textView = (TextView) diaView
                    .findViewById(R.id.refreshTipTextView);
            // The same layout as initDailog(), with the tip text replaced by the caller's message.
            textView.setText(str);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(diaView);
            mDialog.show();

        } catch (Exception e) {
        }
    }

	/**
	 * 显示一个确认Dialog
	 */
	public void initConfirmDailog(String str) {
		try {
			// Only the confirm slot is cleared, so a loading dialog opened earlier stays
			// underneath this prompt.
			dismisPDialog();
			if (isFinishing()) {
				return;
			}
			pDialog = new Dialog(this, R.style.loadingDialogStyle);
			View diaView = LayoutInflater.from(this).inflate(
					R.layout.dialog_view_cancel, null);
			TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
			textView.setText(str);
			Button btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
			btnCancel.setText("确定");
			// The button only dismisses the prompt; pDialog keeps its reference until the next
			// dismisPDialog call clears it.
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null != pDialog) {
						pDialog.dismiss();
					}
					
				}
			});
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(diaView);
			pDialog.show();
		} catch (Exception e) {
		}
	}

	public void dismisPDialog() {
		try {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 显示一个确认Dialog
	 */
	public void initConfirmDailog(String str,String name) {
		try {
			dismisPDialog();
			if (isFinishing()) {
				return;
			}
			pDialog = new Dialog(this, R.style.loadingDialogStyle);
			View diaView = LayoutInflater.from(this).inflate(
					R.layout.dialog_view_cancel, null);
			TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
			textView.setText(str);
			Button btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
			// Same prompt as initConfirmDailog(String), with a caller-chosen button label instead
			// of the fixed one.
			btnCancel.setText(name);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null != pDialog) {
						pDialog.dismiss();
					}
					
				}
			});
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(diaView);
			pDialog.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 显示一个确认Dialog
	 */
	public Button initConfirmDailogEvent(String str) {
		// Returns null when the activity is finishing or any step throws. Otherwise the caller
		// gets the button, with no listener attached, and must set one that also closes the
		// dialog.
		Button btnCancel = null;
		if (!isFinishing()) {
			try {
				dismisPDialog();
				pDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(
						R.layout.dialog_view_cancel, null);
				TextView textView = (TextView) diaView
						.findViewById(R.id.dialog_tip);
				textView.setText(str);
				btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
				btnCancel.setText("确定");
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
			} catch (Exception e) {
				btnCancel = null;
			}
		}

		// The returned button belongs to the dialog in pDialog, so a later prompt replaces that
		// dialog and leaves the button stale.
		return btnCancel;
	}
	
	/**
	 * 显示一个确认Dialog
	 */
	public Button initConfirmDailogEvent(String str,String name) {
		Button btnCancel = null;
		if (!isFinishing()) {
			try {
				dismisPDialog();
				pDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(
						R.layout.dialog_view_cancel, null);
				TextView textView = (TextView) diaView
						.findViewById(R.id.dialog_tip);
				textView.setText(str);
				btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
				btnCancel.setText(name);
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
			} catch (Exception e) {
				btnCancel = null;
			}
		}

		// Same contract as initConfirmDailogEvent(String), with the label taken from name.
		return btnCancel;
	}
	
	/**
	 * 显示一个确认Dialog
	 */
	public Button initConfirmDailogEvent2(String str) {
		Button btnOK= null;
		if (!isFinishing()) {
			try {
				dismisPDialog();
				pDialog = new Dialog(this, R.style.loadingDialogStyle);
				// This layout has both a cancel and an OK button. Cancel is wired here, and OK is
				// handed back for the caller to wire.
				View diaView = LayoutInflater.from(this).inflate(
						R.layout.dialog_view_cofirm, null);
				TextView textView = (TextView) diaView
						.findViewById(R.id.dialog_tip);
				textView.setText(str);
				Button btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
				btnOK = (Button) diaView.findViewById(R.id.btn_ok);
				btnOK.setVisibility(View.VISIBLE);
				
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pDialog != null) {
							// cancel() rather than dismiss(), so any OnCancelListener the caller
							// set on pDialog also runs.
							pDialog.cancel();
						}
					}
				});
				
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
			} catch (Exception e) {}
		}
		
		return btnOK;
	}
	
	/**
	 * 显示一个确认Dialog
	 */
	public Button initConfirmDailogEvent3(String str) {
		Button btnOK= null;
		if (!isFinishing()) {
			try {
				dismisPDialog();
				pDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(
						R.layout.dialog_view_cofirm2, null);
				TextView textView = (TextView) diaView
						.findViewById(R.id.dialog_tip);
				textView.setText(str);
				btnOK = (Button) diaView.findViewById(R.id.btn_ok);
				btnOK.setVisibility(View.VISIBLE);
				
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
			} catch (Exception e) {}
		}
		
		return btnOK;
	}

	/**
	 * 对话框是否显示
	 */
	public boolean dialogIsShow() {
		try {
			if (mDialog != null) {
				return mDialog.isShowing();
			}
			return false;
		} catch (Exception e) {
		}
		// Returns true when isShowing throws. It returns false when mDialog is null or the
		// dialog is not showing.
		return true;
	}

	/**
	 * 显示Toast提示
	 */
	public void showToast(String str) {
		try {
			// Posting to mHandler rather than calling initToast directly lets this be called from
			// background threads; the toast then shows on the thread that owns mHandler.
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.obj = str;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 显示Toast提示
	 */
	public void showToastLong(String str) {
		try {
			// Sends the same what = 1 message as showToast, so the toast uses initToast's short
			// duration.
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.obj = str;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

	/**
	 * Created during construction, so it binds to the Looper of the thread building the activity,
	 * which is the thread that later shows the toasts.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					String str = (String) msg.obj;
					// Empty or rejected strings, as judged by Util.checkEmpty, produce no toast. A
					// non-String obj throws ClassCastException, which is swallowed.
					if (Util.checkEmpty(str)) {
						initToast(str);
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void initToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int strId) {
		try {
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			// The resource lookup runs on the calling thread; only the resolved text is posted.
			msg.obj = this.getResources().getString(strId);
			mHandler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the runtime subclass's simple name, so each screen is reported
		// separately. onPause closes the same name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 用来统计页面跳转情况
	 */
	public void sendLogInfo(String name) {
		sendLogInfoServ(name);
	}
	
	/**
	 * Events are only sent when Util.checkEmpty accepts the name. Any analytics failure is ignored
	 * so logging never breaks the screen.
	 */
	public void sendLogInfoServ(String name) {
		try {
			if (Util.checkEmpty(name)) {
				MobclickAgent.onEvent(this, name);
			}
		} catch (Exception e) {
		}
	}
}
