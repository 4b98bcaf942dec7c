package com.brinoto.manage.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

public class SensorSupportUtil {
	/**
	 * 判断是否支持指定类型的传感器(context为空时返回true)
	 * 
	 * @param contenxt
	 */
	public static boolean isSupportSensor(Context contenxt, int sensorType) {
		if (contenxt == null) {
			return true;
		}
		boolean result = false;
		SensorManager sensorManager = (SensorManager) contenxt
				.getSystemService(Context.SENSOR_SERVICE);
		// 获取指定类型的传感器
		List<Sensor> listSensor = sensorManager.getSensorList(sensorType);
		// With a non-null context the result is true when a sensor of the requested type is listed.
		// The loop also prints the sensor count and types.
		System.out.println("listSensor.size()-->" + listSensor.size());
		for (Sensor s : listSensor) {
			System.out.println("s.getType()-->" + s.getType());
			if (s.getType() == sensorType) {
				result = true;
			}
		}
		return result;
	}
}
