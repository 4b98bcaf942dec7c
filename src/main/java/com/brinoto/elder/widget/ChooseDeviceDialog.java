/*
 * Alert dialog that lists BLE devices by Bluetooth address and reports which row was tapped. The
 * constructor copies the list, builds one row per device and wires the close button; show then
 * installs the content and sets the width. A row tap passes its index and the dialog's own list to
 * the listener, then closes the dialog.
 */
package com.brinoto.elder.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.senssun.ble.sdk.BleDevice;

import com.brinoto.manage.R;
import com.brinoto.manage.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeviceDialog {
	
	private Context mContext = null;
	
	private LinearLayout container;
	private List<BleDevice> deviceList = new ArrayList<BleDevice>();
	
	private View mContentView = null;
	private AlertDialog mAlertDialog = null;	
	private ImageButton btnClose;
	private onDeviceListItemClickListener listener;

	public ChooseDeviceDialog(Context context, List<BleDevice> deviceList,onDeviceListItemClickListener listener) {
		mContext = context;
		this.listener = listener;
		this.deviceList.addAll(deviceList);
		mContentView = View.inflate(context, R.layout.dialog_choose_device,
				null);

		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
		// The system alert window type lets the dialog appear outside an activity window; Android
		// allows this only for apps holding the overlay permission.
		mAlertDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		initComponent();
		initListener();
	}
	
	private void initComponent() {
		container = (LinearLayout) mContentView.findViewById(R.id.ll_container);
		btnClose = (ImageButton) mContentView.findViewById(R.id.btn_close);
			
		container.removeAllViews();
		for (int i = 0; i < deviceList.size(); i++) {
			View child = View.inflate(mContext, R.layout.item_device, null);
			
			LinearLayout ll_item = (LinearLayout) child.findViewById(R.id.ll_device);
			TextView deviceNo = (TextView) child.findViewById(R.id.device_no);
			deviceNo.setText("设备编号:"+ deviceList.get(i).getBluetoothDevice().getAddress());
			ll_item.setOnClickListener(new MyClickListener(i));
						
			container.addView(child);
		}
	}
	
	/**
	 * Changes only the stored list; rows are built once in the constructor, so this affects the
	 * list passed to the listener, not the rows shown.
	 */
	public void addDevice(BleDevice device) {
		deviceList.add(device);
	}
	
	public void clear()
	{
		deviceList.clear();
	}
	
	private void initListener() {
		btnClose.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});						
	}
	
	public void show() {
		mAlertDialog.show();
		// Set after show because AlertDialog installs its own layout when first shown, which would
		// replace a view set earlier.
		mAlertDialog.getWindow().setContentView(mContentView);
		int finalWidth = getWindowWidth();
		mAlertDialog.getWindow().setLayout(finalWidth, WindowManager.LayoutParams.WRAP_CONTENT);				
	}
	
	private int getWindowWidth() {
		// Screen width minus the margin on both sides, e.g. 1080 px with a 45 px margin gives 990
		// px.
		int margin = Util.dip2px(mContext,15.0F);
		int width = Util.getScreenWidth(mContext);
		int finalWidth = width - margin * 2;
		return finalWidth;
	}
		
	public void dismiss() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}
	
	class MyClickListener implements View.OnClickListener {
		int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			System.out.println("position::"+position);
			System.out.println("deviceList::"+deviceList.size());
			// position is the row's index at build time, while the listener gets the live list
			// after any addDevice or clear calls.
			listener.onClick(position,deviceList);
			dismiss();
		}
	}
	  
	  
	public interface onDeviceListItemClickListener
	  {
	    public void onClick(int position,List<BleDevice> deviceList);
	  }
}
