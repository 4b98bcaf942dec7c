/*
 * Reuses MyAlertDialog with another layout, which must carry the same view ids.
 */
package com.brinoto.manage.sport;

import android.content.Context;

import com.brinoto.manage.R;

/**
 * The offer to turn on lock-screen counting (dialog_lock_screen_open_info), with the parts of the
 * check dialog.
 */
public class MyAlertDialogLockScrStep extends MyAlertDialog {

	public MyAlertDialogLockScrStep(Context context) {
		super(context, R.layout.dialog_lock_screen_open_info);
	}
}
