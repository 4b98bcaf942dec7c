/*
 * Shows the device details passed in the "rs" extra after a successful bind. Tapping the continue
 * button broadcasts the action DeviceActiveActivity listens for, so that screen closes, and then
 * closes this one too.
 */
package com.brinoto.manage.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.MyDeviceActiveBean;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.Util;

/**
 * 绑定完成
 */
public class DeviceActiveFinshActivity extends BaseActivity {

	private Button btn_continue;

	private HealthSmartImageView imagePic;

	private TextView tvDesc, tvName, shebei;
	private int islogin; 
	private MyDeviceActiveBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceactivefinsh);
		initTitleBar("绑定成功", "119");
		Intent intent = getIntent();
		// islogin defaults to 1 when the extra is absent.
		islogin = intent.getIntExtra("islogin", 1);
		// The bean must be present, since each line below dereferences it without a null check.
		bean = (MyDeviceActiveBean) intent.getSerializableExtra("rs");
		tvName = (TextView)findViewById(R.id.tv_names);
		shebei = (TextView)findViewById(R.id.shebei);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		imagePic = (HealthSmartImageView) findViewById(R.id.load_pic);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		btn_continue.setOnClickListener(this);
		shebei.setText("设备编号:"+bean.getDevice_id());
		if (Util.checkEmpty(bean.getDevice_pic())) {
			imagePic.setImageUrl(bean.getDevice_pic(), 163, 1);
		} else {
			imagePic.setImageResource(R.drawable.loading_logo);
		}
		// This sets the same preference flag DeviceActiveActivity writes on success.
		PrefTool.putStringData("user_equipment", "1");
		tvDesc.setText(bean.getDevice_info());
		tvName.setText("您已成功激活"+bean.getDevice_name());
		// Both branches set the text "确定" and make the button visible, so the check in onClick
		// always takes its first branch.
		if(islogin == 0){
			btn_continue.setText("确定");
			btn_continue.setVisibility(View.VISIBLE);
		}else{
			btn_continue.setText("确定");
			btn_continue.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_continue:
			// Both branches send the same broadcast and finish, so the button text does not change
			// the outcome.
			if ("确定".equals(btn_continue.getText().toString())) {
				sendBroadcast(new Intent("com.brinoto.elder.me.DeviceActiveActivity"));
				finish();
			} else {
				sendBroadcast(new Intent("com.brinoto.elder.me.DeviceActiveActivity"));
				finish();
			}
			break;
		default:
			break;
		}
		// The base class's onClick still runs after the button is handled here.
		super.onClick(v);
	}
}
