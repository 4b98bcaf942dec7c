/*
 * Holds a device's id, name, picture and info. It is Serializable, so it can be passed between
 * screens in an Intent.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class MyDeviceActiveBean implements Serializable {
	/**
	 * Kept at 1L; changing it would make previously serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String device_id;
	private String device_name;
	private String device_pic;
	private String device_info;

	public String getDevice_id() {
		return device_id;
	}

	/**
	 * device_id is the only field code can set.
	 */
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_name() {
		return device_name;
	}

	public String getDevice_pic() {
		return device_pic;
	}

	public String getDevice_info() {
		return device_info;
	}
}
