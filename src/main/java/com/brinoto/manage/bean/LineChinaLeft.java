/*
 * Holds one float data value with a color id and an optional description; the two-argument
 * constructor leaves desc null.
 */
package com.brinoto.manage.bean;

public class LineChinaLeft {
	private float data;
	private String desc;
	private String colorId;

	public LineChinaLeft(float data, String colorId) {
		this.data = data;
		this.colorId = colorId;
	}
	
	public LineChinaLeft(float data,String colorId,String desc){
		this.data = data;
		this.colorId = colorId;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public float getData() {
		return data;
	}

	/**
	 * Text form from String.valueOf(float), so 12.5f gives "12.5" and 3f gives "3.0".
	 */
	public String getDataStr() {
		return String.valueOf(data).trim();
	}

	public void setData(float data) {
		this.data = data;
	}

	public String getColorId() {
		return colorId;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

}
