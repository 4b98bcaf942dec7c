/*
 * Holds a bound device's id, name, number, picture and owner id, plus a type and a connection
 * flag.
 */
package com.brinoto.manage.bean;

/**
 * A bound device. connect is a local flag, not sent by the server.
 */
public class MyDeviceValueBean {
	private String deviceId;
	private String device_name;
	private String device_no;
	private String device_pic;
	private String device_user_id;
	private int type;
	/**
	 * Starts false and changes only through setConnect.
	 */
	private boolean connect;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDevice_name() {
		return device_name;
	}

	/**
	 * The device name can be renamed locally; the other server fields have getters only.
	 */
	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getDevice_no() {
		return device_no;
	}

	public String getDevice_pic() {
		return device_pic;
	}

	public String getDevice_user_id() {
		return device_user_id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isConnect() {
		return connect;
	}

	public void setConnect(boolean connect) {
		this.connect = connect;
	}
}
