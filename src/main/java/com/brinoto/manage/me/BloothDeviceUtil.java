/*
 * Static helpers around the Bluetooth scale: per-user settings kept in the "blooth_device_data"
 * SharedPreferences file, starting and stopping BloothService, and uploading a FatMeasure reading.
 * Every preference key ends with the current user's user_no, so each stored address, id or
 * connection flag belongs to one logged-in user, and Constant.getUserBean() must return a user
 * before any of these helpers is called. uploadData builds its parameters through getUploadParam,
 * which reads the saved device address and scales the raw readings with getValue.
 */
package com.brinoto.manage.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.widget.Toast;

import cn.senssun.ble.sdk.FatMeasure;

import com.brinoto.manage.R;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.HttpResponse;
import com.brinoto.manage.util.HttpUtil;
import com.brinoto.manage.util.StringZipRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类作用描述 测量设备 使用蓝牙体重秤
 * 
 */
public class BloothDeviceUtil {
	public static final String BLOOTH_DEVICE_DATA = "blooth_device_data";

	/**
	 * 存储测量设备地址
	 * 
	 * @param mContext
	 * @param deviceAddress
	 */
	public static void saveDeviceAddress(Context mContext, String deviceAddress) {
		SharedPreferences sp = mContext.getSharedPreferences(BLOOTH_DEVICE_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The key gets the user's number appended, e.g. user_no 12 stores under
		// "device_address12"; commit writes synchronously before returning.
		editor.putString("device_address"+Constant.getUserBean().getUser_no(), deviceAddress);
		editor.commit();
	}
	
	/**
	 * 获得测量设备地址
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getDeviceAddress(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(BLOOTH_DEVICE_DATA, Context.MODE_PRIVATE);
		// Returns an empty string when no address was saved for this user.
		String deviceAddress = sp.getString("device_address"+Constant.getUserBean().getUser_no(), "");
		return deviceAddress;
	}

	/**
	 * 时间戳
	 * 
	 * @param context
	 * @return
	 */
	public static long getTimeStamp(Context context) {
		// Wall-clock milliseconds since the epoch; the context is not used.
		return System.currentTimeMillis();
	}

	/**
	 * 数值除以10后转为字符串，出错时返回默认值
	 * 
	 * @return
	 */
	public static String getValue(int value) {
		String stdString="56";
		try {
			// The int is read back through its decimal string and divided by 10, e.g. 655 becomes
			// 65.5 and is returned as "65.5", while 0 gives "0.0".
			float weight = Float.parseFloat("" + value);
			double money = weight / 10d;
			stdString = String.valueOf(money);
		} catch (Exception e) {

		}
		return stdString;
	}

	/**
	 * 存储用户id
	 * @param mContext
	 * @param userId
	 */
	public static void saveUserId(Context mContext,String userId){
		SharedPreferences sp = mContext.getSharedPreferences(BLOOTH_DEVICE_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("user_id"+Constant.getUserBean().getUser_no(), userId);
		editor.commit();
	}
	
	/**
	 * 获得用户id
	 * @param mContext
	 * @return 
	 */
	public static String getUserId(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(BLOOTH_DEVICE_DATA, Context.MODE_PRIVATE);
		String userId = sp.getString("user_id"+Constant.getUserBean().getUser_no(), "");
		return userId;
	}
	
	/**
	 * 加载对话框布局
	 */
	public static void initDailog(Context context) {
		try {
			LayoutInflater.from(context).inflate(
					R.layout.new_my_refresh_dialog, null);
		} catch (Exception e) {
			
		}

	}
	/**
	 * Explicit intent to BloothService; calling startService on an already running service does
	 * not create a second instance.
	 */
	public  static void startService(Context mContext) {
			Intent intent = new Intent();
			intent.setClass(mContext, BloothService.class);
			mContext.startService(intent);
	}
	public static void stopBloothService(Context mContext){
		Intent intent = new Intent();
		intent.setClass(mContext, BloothService.class);
		mContext.stopService(intent);
	}

	public static void showToast(Context mContext,String message) {
		Toast.makeText(mContext,message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 体重数据上传网络服务器
	 */
	public static void uploadData(Context context,final FatMeasure fatMeasure,HttpResponse httpResponse) {
		// The server's reply is handed to the caller's httpResponse.
		HttpUtil.post(Constant.URL_MAIN + "/api/thirdequipment/data_save_weight", getUploadParam(context,fatMeasure),
				httpResponse);
	}
	
	public static String getUploadParam(Context context,final FatMeasure fatMeasure) {
		// Eight parameters in fixed insertion order; the body readings go through getValue while
		// calories is sent as its raw value, and deviceNo is the trimmed saved address, empty if
		// none was saved.
		Map<String, String> params = new LinkedHashMap<String, String>(8);
		params.put("deviceNo", getDeviceAddress(context).trim());
		// The timestamp is taken when the upload is built, not when the scale produced the
		// reading.
		params.put("measuringTime", getTimeStamp(context) + "");
		params.put("weight", getValue(fatMeasure.getWeightKg()));
		params.put("fatPre", getValue(fatMeasure.getFat()));
		params.put("waterPre", getValue(fatMeasure.getHydration()));
		params.put("calories", fatMeasure.getKcal() + "");
		params.put("musclePre", getValue(fatMeasure.getMuscle()));
		params.put("bonePre", getValue(fatMeasure.getBone()));
		return StringZipRequest.createParam(params);
	}

	/**
	 * 存储用户蓝牙设备是否连接
	 * @param mContext
	 * @param flag
	 */
	public static void saveConnection(Context mContext, boolean flag) {
		SharedPreferences sp = mContext.getSharedPreferences(BLOOTH_DEVICE_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_connection"+Constant.getUserBean().getUser_no(), flag);
		editor.commit();
	}
	/**
	 * 用户是否连接蓝牙设备
	 * @param mContext
	 * @return
	 */
	public static boolean getConnection(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(BLOOTH_DEVICE_DATA, Context.MODE_PRIVATE);
		// Defaults to false when nothing was stored for this user.
		boolean flag = sp.getBoolean("is_connection"+Constant.getUserBean().getUser_no(), false);
		return flag;
	}

	/**
	 * 检查蓝牙模块是否为BluetoothLE
	 * 
	 * @return
	 */
	public static boolean isSupportBle40(Context contenxt) {
		// A null context reports no BLE support instead of throwing.
		if (contenxt == null) {
			return false;
		}
		return contenxt.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
	

	
}
