/*
 * Shared base for the step-counting screen. It supplies the frames of the animated map mark and
 * builds a two-button confirm dialog that it stores in the inherited pDialog. It also slides a
 * panel out of or into view, and subclasses implement step(...) to redraw from the day's
 * SportLocalBean. The dialog helper only builds and shows the dialog: wiring the returned buttons
 * and closing the dialog are left to the caller.
 */
package com.brinoto.manage.sport;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.SportLocalBean;

/**
 * Base of the pedometer screen: its dialogs, the map marks and the control panel's slide. StepService
 * hands each step to step(...) through SportUtil.stepListener.
 */
public abstract class StepModelBase extends BaseActivity {
	/** The day the screen was opened (yyyy-MM-dd). */
	protected String nowDate;

	/** The frames of the animated map mark. */
	public int[] getMapMarkRes() {
		// A new array is built on every call, with the frames in order 1 to 6. A caller may change
		// it without affecting later calls.
		return new int[] { R.drawable.map_mark1, R.drawable.map_mark2, R.drawable.map_mark3, R.drawable.map_mark4,
				R.drawable.map_mark5, R.drawable.map_mark6 };
	}

	/** A confirm dialog of the step screen (type 3); returns its OK button for the caller to wire. */
	public Button initConfirmDailogEvent2(String text, int type) {
		return initConfirmDailogEvent2(text);
	}

	/** A confirm dialog in pDialog; returns {ok, cancel}, both wired by the caller, or null. */
	public Button[] initConfirmDailogMul(String text, int type) {
		// A finishing activity can no longer show a window, so no dialog is built here. Callers
		// must check for null before wiring the buttons.
		if (isFinishing()) {
			return null;
		}
		// This runs before pDialog is reassigned, so any earlier dialog is dealt with while it is
		// still referenced.
		dismisPDialog();
		pDialog = new Dialog(this, R.style.loadingDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_cofirm, null);
		((TextView) view.findViewById(R.id.dialog_tip)).setText(text);
		// A touch outside the dialog does not dismiss it, so the answer comes through the returned
		// buttons.
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setContentView(view);
		pDialog.show();
		// Index 0 is the OK button and index 1 is cancel; neither has a click listener yet.
		return new Button[] { (Button) view.findViewById(R.id.btn_ok), (Button) view.findViewById(R.id.btn_cancel) };
	}

	/** Slides the view out downwards and hides it. */
	public void hiddeAnimation(final View view, final Animation.AnimationListener listener) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is set only once the slide has finished, so the view stays on screen while
				// it moves and then leaves the layout. Repeat events are not passed on to the
				// caller's listener.
				view.setVisibility(View.GONE);
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}
			}
		});
		view.startAnimation(anim);
	}

	/** Shows the view, sliding it in from below. */
	public void showAnimation(View view, Animation.AnimationListener listener) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
		anim.setAnimationListener(listener);
		// The view is made visible before the animation starts, so the slide-in is actually seen.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(anim);
	}

	/** A step (or, with clear, the walker resting) counted by StepService; bean is the day's data. */
	public abstract void step(SportLocalBean bean, boolean clear, boolean isFirst, boolean isNextDay);
}
