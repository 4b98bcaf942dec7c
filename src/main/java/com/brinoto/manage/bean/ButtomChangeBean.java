/*
 * Plain holder for a list of ButtomChangeSubBean pairs, an end time and a background string; each
 * field is read and replaced whole through its getter and setter, with no checks.
 */
package com.brinoto.manage.bean;

import java.util.List;

public class ButtomChangeBean {
	
	/**
	 * 按钮组
	 */
	private List<ButtomChangeSubBean> imageList;
	
	// 结束的时间
	private  long endTime = 0;
	
	/**
	 * Stays null until setBackGroud is called.
	 */
	private  String backGroud;
	
	public List<ButtomChangeSubBean> getImageList() {
		return imageList;
	}

	public void setImageList(List<ButtomChangeSubBean> imageList) {
		this.imageList = imageList;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getBackGroud() {
		return backGroud;
	}

	public void setBackGroud(String backGroud) {
		this.backGroud = backGroud;
	}

}
