package com.brinoto.manage.adver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Exists only to show the new-message dialog. Both buttons finish this activity, and the positive
 * one opens the doctors (HealthAdviserMain) first.
 */
public class NewInfoAlert extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showDialog();
	}
	
	/**
	 * 新消息提示框
	 */
	public void showDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示!");
		builder.setMessage("您有新的消息请查收！");
		builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(NewInfoAlert.this,HealthAdviserMain.class));
				finish();
			}
		});
		builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.show();
	}

}
