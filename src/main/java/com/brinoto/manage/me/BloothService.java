/*
 * Runs a background service that scans for a Bluetooth LE scale through BleSDK, connects to one
 * device, sends the user's body profile once connected, and shows and uploads a stable body-fat
 * reading. onStartCommand starts the scan, and the scan callback either calls calFat directly or
 * shows a device chooser whose onClick also reaches calFat. calFat fills height, age and sex from
 * the current user, saves the device address and wires the SDK callbacks, so bleSDK must already
 * exist from scannerDevice. The static isUpload flag allows one upload per measurement and is
 * cleared when the server accepts it or the scale disconnects, while a broadcast receiver
 * reconnects to the saved address whenever the scale is disconnected.
 */
package com.brinoto.manage.me;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import cn.senssun.ble.sdk.BleDevice;
import cn.senssun.ble.sdk.FatMeasure;
import cn.senssun.ble.sdk.fat.BleSDK;

import com.google.gson.Gson;
import com.brinoto.elder.widget.ChooseDeviceDialog;
import com.brinoto.elder.widget.ShowInfoDialog;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.HttpResponse;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.List;

public class BloothService extends Service implements
		ChooseDeviceDialog.onDeviceListItemClickListener, HttpResponse,IBloothConnection {
	private BluetoothAdapter mAdapter;

	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	BleSDK bleSDK = null;
	int height;
	int age;
	int userNO;
	int sex;
	ShowInfoDialog infoDialog = null;
	private static final int SCAN_PERIOD = 5000;
	/**
	 * Set after the profile is first sent on connect and never reset here, so reconnections within
	 * this instance do not send it again.
	 */
	boolean isSend = false;
	/**
	 * Static, so it outlives a single service instance, which is why onCreate resets it.
	 */
	static boolean isUpload = false;
	boolean mConnected;
	BloothConnectReceiver bloothConnectReceiver;
	/**
	 * Shows the info dialog on message 1 and ignores every other code.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (infoDialog != null) {
					System.out.println("infoDialog:::" + infoDialog);
					infoDialog.show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service: binding returns no interface.
		return null;
	}

	public void onCreate() {
		super.onCreate();
		infoDialog = new ShowInfoDialog(getApplicationContext());
		isUpload = false;
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		registerBro();
	}

	public void registerBro() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.manager.blooth.connect");
		bloothConnectReceiver = new BloothConnectReceiver();
		registerReceiver(bloothConnectReceiver, filter);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command, including repeated ones, begins a new scan.
		scannerDevice();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 搜索蓝牙设备
	 */
	public void scannerDevice() {
		if (!BloothDeviceUtil.isSupportBle40(getApplicationContext())) {
			BloothDeviceUtil.showToast(getApplicationContext(), "手机系统版本低，不支持体重秤!");
		} else {
			mAdapter = BluetoothAdapter.getDefaultAdapter();
			// When Bluetooth is off, it asks to enable it and starts the service through the
			// helper instead of scanning in this call.
			if (!mAdapter.isEnabled()) {
				mAdapter.enable();
				BloothDeviceUtil.startService(getApplicationContext());
			} else {
				bleSDK = new BleSDK();
				bleSDK.Create(this);
				bleSDK.ScanLeStartDevice(SCAN_PERIOD);
				bleSDK.setOnScanListening(new BleSDK.OnScanListening() {

					@Override
					public void OnScanListening(List<BleDevice> deviceList) {
						// Several scales let the user choose one; none restarts the scan for
						// another 5000 ms; exactly one connects at once and also opens the chooser
						// when no connection has been saved yet.
						if (deviceList.size() > 1) {
							// 显示选择体重秤设备
							ChooseDeviceDialog dialog = new ChooseDeviceDialog(
									getApplicationContext(), deviceList,
									BloothService.this);
							dialog.clear();
							for (BleDevice bleDevice : deviceList) {
								dialog.addDevice(bleDevice);
							}
							dialog.show();
						} else if (deviceList.size() == 0) {
							bleSDK.ScanLeStartDevice(SCAN_PERIOD);
						} else {
							calFat(deviceList.get(0).getBluetoothDevice()
									.getAddress());
							if(!BloothDeviceUtil.getConnection(getApplicationContext())){
								ChooseDeviceDialog dialog = new ChooseDeviceDialog(
										getApplicationContext(), deviceList,
										BloothService.this);
								dialog.clear();
								for (BleDevice bleDevice : deviceList) {
									dialog.addDevice(bleDevice);
								}
								dialog.show();
							}
						}
					}
				});
			}
		}
	}

	// 选择设备后连接该设备
	@Override
	public void onClick(int position, List<BleDevice> deviceList) {
		// Saving the connection flag first means later single-device scans skip the chooser.
		BloothDeviceUtil.saveConnection(getApplicationContext(), true);
		calFat(deviceList.get(position).getBluetoothDevice().getAddress());
	}

	public boolean isConnect() {
		return bleSDK.ConnectStatus();
	}

	/**
	 * Heights and ages come from the user's string fields, with 165 and 22 when those are empty;
	 * sex is 1 only for "1", otherwise 0. If any parse throws, for example a height of "abc", all
	 * values fall back to 160, 22, 0 and user number 1.
	 */
	public void calFat(final String mDeviceAddress) {
		BloothDeviceUtil.saveDeviceAddress(getApplicationContext(),
				mDeviceAddress);
		try {
			if (Util.checkEmpty(Constant.getUserBean().getHeight())) {
				height = Integer.parseInt(Constant.getUserBean().getHeight());
			} else {
				height = 165;
			}
			if (Util.checkEmpty(Constant.getUserBean().getAge())) {
				age = Integer.parseInt(Constant.getUserBean().getAge());
			} else {
				age = 22;
			}
			if(Util.checkEmpty(Constant.getUserBean().getSex())){
				if(Constant.getUserBean().getSex().equals("1")){//男性
					sex = 1;
				}else{//female
					sex = 0;
				}
			}else{
				sex = 0;
			}
			userNO = 1;
		} catch (Exception e) {
			height = 160;
			age = 22;
			sex = 0;
			userNO = 1;
		}

		bleSDK.setOnSendFatTestListener(new BleSDK.OnSendFatTestListener() {

			@Override
			public void OnListener() {
			}
		});
		// 启动服务
		bleSDK.InitSDK(this);
		bleSDK.setOnInitService(new BleSDK.OnInitService() {
			@Override
			public void OnInitService() {
				bleSDK.Connect(mDeviceAddress);
			}
		});
		bleSDK.setOnConnectState(new BleSDK.OnConnectState() {

			@Override
			public void OnConnectState(boolean State) {
				Intent intent = new Intent();
				intent.setAction("com.manager.blooth");
				// On connect it sends the profile at most once, then records the connection; on
				// disconnect it clears isUpload so the next stable reading can upload.
				if (State) {
					mConnected = true;
					Toast.makeText(getApplicationContext(), "连接上",
							Toast.LENGTH_SHORT).show();
					if (!isSend) {
						bleSDK.SendTestFatInfo(height, age, sex, 2);
						isSend = true;
					}
					BloothDeviceUtil.saveConnection(getApplicationContext(), true);
				} else {
					mConnected = false;
					Toast.makeText(getApplicationContext(), "断开了",
							Toast.LENGTH_SHORT).show();
					isUpload = false;
				}
				// Every state change is broadcast under "com.manager.blooth" with a boolean
				// "connect" extra.
				intent.putExtra("connect", State);
				getApplicationContext().sendBroadcast(intent);
				if (infoDialog != null) {
				}
			}
		});
		bleSDK.setOnSendDataCommunListener(new BleSDK.OnSendDataCommunListener() {
			@Override
			public void OnListener() {
			}
		});
		bleSDK.ConnectStatus();
		bleSDK.setOnMeasure(new BleSDK.OnMeasure() {
			@Override
			public void OnMeasure(FatMeasure fatMeasure) {
				// Type 0 readings are only printed, type 1 drives the dialog and upload, and type
				// 2 is only logged.
				switch (fatMeasure.getDataType().getValue()) {
				// 测量体重
				case 0:
					System.out
							.println("fatMeasure::" + fatMeasure.getWeightKg());
					if (fatMeasure.isIfStable()) {

					}
					break;
				// 测量体脂
				case 1:
					if (fatMeasure.isIfStable()) {
						// The first stable body-fat reading uploads only if the dialog was not
						// already open. The displayed values still refresh, showing weight and fat
						// through getValue with "%" added to fat. isUpload then blocks further
						// readings until success() or a disconnect clears it.
						if (!isUpload) {
							if (!infoDialog.isShowing()) {
								infoDialog.show();
								// 自动上传数据
								BloothDeviceUtil.uploadData(
										getApplicationContext(), fatMeasure,
										BloothService.this);
							}
							infoDialog.setData(
									BloothDeviceUtil.getValue(fatMeasure
											.getWeightKg()),
									BloothDeviceUtil.getValue(fatMeasure
											.getFat()) + "%",
									fatMeasure.getKcal() + "");
							isUpload = true;
						}
					}
					break;
				/**
				 * 连续测量体脂
				 */
				case 2:
					System.out.println("到这里啊2");
					break;
				default:
					break;
				}

			}
		});

	}

	public void onDestroy() {
		super.onDestroy();
		System.out.println("蓝牙服务销毁了");
		// Dismissed here so the dialog does not stay on screen after the service ends.
		if (infoDialog.isShowing()) {
			infoDialog.dismiss();
		}
		unregisterReceiver(bloothConnectReceiver);
	}

	public void success(String response) {
		try {
			// The body is URL-decoded before JSON parsing; a null result or an empty head returns
			// silently.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);

			if (rm == null
					|| !Util.checkEmpty(rm.getHead())) {
				return;
			}
			// Only state "0000" counts as saved and clears isUpload; other states show the
			// server's message, and any exception shows a generic server-error toast.
			if (rm.getHead().getState().equals("0000")) {// 保存成功
				BloothDeviceUtil
						.showToast(getApplicationContext(), "数据上传成功!");
				isUpload = false;
			} else {
				BloothDeviceUtil.showToast(getApplicationContext(), rm.getHead().getMsg());
			}
		} catch (Exception e) {
			BloothDeviceUtil.showToast(getApplicationContext(), "服务器异常，请稍后重试!");
		}
	}

	public void failure(String code) {
		// The error code is ignored; every failure shows the same toast.
		BloothDeviceUtil.showToast(getApplicationContext(), "体重数据上传失败，请稍后重试!");
	}

	@Override
	public boolean getConnection() {
		return bleSDK.ConnectStatus();
	}

	/*
	 * 收到广播后，若蓝牙未连接则重新连接已保存的设备
	 */
	class BloothConnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("收到广播了");
			try {
				// Reconnects only while disconnected and after a scan has created bleSDK;
				// exceptions are swallowed.
				if (!mConnected) {
					if(bleSDK!=null){
						bleSDK.Connect(BloothDeviceUtil.getDeviceAddress(getApplicationContext()));
					}
				}
			} catch (Exception e) {

			}
		}
	}

}
