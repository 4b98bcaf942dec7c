/*
 * Shows whether the Bluetooth measuring device is connected, as an image plus a status text. On
 * creation it starts BloothService, registers a receiver for "com.manager.blooth" broadcasts and
 * then sends "com.manager.blooth.connect"; each incoming broadcast's boolean "connect" extra
 * switches the screen between the connected picture and the animated waiting state. The receiver
 * is unregistered in onDestroy.
 */
package com.brinoto.manage.me;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.MyDeviceActiveBean;

/**
 * 类作用描述 蓝牙激活状态
 * 
 */
public class BloothDeviceActiveActivity extends BaseActivity {

	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	private static final int SCAN_PERIOD = 5000;
	private BluetoothAdapter mAdapter;
	private TextView device_state;
	private ImageView animationIV;
	private AnimationDrawable animationDrawable;
	private View underTopbarLine;
	private RequestQueue mQueue;
	private MyDeviceActiveBean myDeviceActiveBean;
	boolean mConnected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blooth_device);
		initTitleBar(R.string.title_blooth,"");
		mQueue = Volley.newRequestQueue(this);
		initView();
		BloothDeviceUtil.startService(this);
		// The receiver is registered before the connect broadcast goes out, so a state broadcast
		// sent in response is not missed.
		registerReceiver();
		Intent intent=new Intent();
		intent.setAction("com.manager.blooth.connect");
		getApplicationContext().sendBroadcast(intent);
	}
	
	public void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.manager.blooth");
		bloothStateReceiver = new BloothStateChanageReceiver();
		registerReceiver(bloothStateReceiver,intentFilter);
	}

	private BloothStateChanageReceiver bloothStateReceiver;
	public void initView() {
		underTopbarLine = findViewById(R.id.line);
		underTopbarLine.setVisibility(View.INVISIBLE);
		animationIV = (ImageView) findViewById(R.id.iv_img);
		device_state = (TextView) findViewById(R.id.device_state);
		// The animation starts at launch only if the layout's initial status text contains "等待连接"
		// (waiting for connection).
		if(device_state.getText().toString().trim().contains("等待连接")){
			startAnima();
		}
	}
	
	/**
	 * Setting anim_list replaces the placeholder image with a frame animation, which is read back
	 * as an AnimationDrawable and started; the cast fails if anim_list is not an animation-list
	 * drawable.
	 */
	public void startAnima(){
		animationIV.setImageResource(R.drawable.point_one);
		animationIV.setImageResource(R.anim.anim_list);
		animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		animationDrawable.start();
	}

	
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; the null check covers a receiver that was never
		// created.
		if(bloothStateReceiver!=null){
			unregisterReceiver(bloothStateReceiver);
		}
	}
	class BloothStateChanageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "connect" extra counts as disconnected; the views are touched only after
			// initView has assigned them.
			boolean state=intent.getBooleanExtra("connect", false);
			if(animationIV!=null&&device_state!=null){
				if(state){
					animationIV.setImageResource(R.drawable.connect);
					device_state.setText("已连接");
					if(animationDrawable!=null){
						animationDrawable.stop();
					}
				}else{
					animationIV.setImageResource(R.drawable.point_one);
					device_state.setText("等待连接");
					startAnima();
				}
			}
		}
		
	}
	private boolean flag;
	private boolean isSend = false;
}
