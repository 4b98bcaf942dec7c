/*
 * Entry screen offering two login routes, each of which opens another activity with the base
 * class's transition animation. It also offers an optional editor that swaps the server base
 * address at runtime. The change_server view is hidden as soon as the layout is set, and
 * operateLoginServer must run before the server field and button respond.
 */
package com.brinoto.manage.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.Util;

public class NewLoginActivity extends BaseActivity {

	private EditText loginServer;
	private Button loginServerMod;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_login);
		findViewById(R.id.change_server).setVisibility(View.GONE);
	}
	
	/**
	 * Prefills the field with the current Constant.URL_MAIN. On click, any non-empty entry
	 * replaces that static field, so every later request URL built from it uses the new address.
	 * The value lives only in memory for the process and is not written to preferences here.
	 */
	public void operateLoginServer() {
		loginServer = (EditText) findViewById(R.id.login_server);
		loginServerMod = (Button) findViewById(R.id.login_server_mod);
		loginServer.setText(Constant.URL_MAIN);
		loginServerMod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newString = loginServer.getText().toString();
				if (Util.checkEmpty(newString)) {
					Constant.URL_MAIN = newString;
					showToast("服务器切换成功!");
				} else {
					initConfirmDailog("请输入正确的地址");
				}
			}
		});
	}
	
	/**
	 * quickLogin and accountLogin take a View argument so they can serve as android:onClick
	 * handlers named in the layout.
	 */
	public void quickLogin(View v){
		Intent intent = new Intent(this, LoginQuick.class);
		startActivity(intent);
		onStartAnim(this);
	}
	public void accountLogin(View v){
		Intent intent = new Intent(this, AccountLoginActivity.class);
		startActivity(intent);
		onStartAnim(this);
	}
	
}
