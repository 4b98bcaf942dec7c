/*
 * Serializable record entry whose getters choose between paired fields: getRecordDate picks
 * executionTime or recordDate, getRecordId picks id or recordId, getContent picks record or
 * content, and getDevice turns the device string into a boolean. Strings start empty and warning
 * starts as "0,0".
 */
package com.brinoto.manage.bean;

import com.brinoto.manage.util.Util;

import java.io.Serializable;

public class MainRecordBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String recordId = "";
	private String timeBucket = "";
	private String content = "";
	private String warning = "0,0";
	private String device = "";
	private long recordDate = 0;
	private String record = "";
	private long executionTime = 0;
	private String id = "";
	private int state;
	
	public MainRecordBean(){
		
	}
	
	public MainRecordBean(String timeBucket){
		this.timeBucket = timeBucket;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public long getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getRecordDate() {
		// executionTime counts only when it is at least 100: with executionTime 50 and recordDate
		// 1000 the result is 1000, and with executionTime 500 it is 500.
		return executionTime >= 100 ? executionTime : recordDate;
	}

	public void setRecordDate(long recordDate) {
		this.recordDate = recordDate;
	}

	public String getRecordId() {
		// Uses id when Util.checkEmpty(id) holds, otherwise recordId. If the chosen value ends in
		// ".0" after trimming, replace removes every ".0" in it, so "42.0" becomes "42".
		return Util.checkEmpty(id) ? (id.trim().endsWith(".0") ? id.replace(".0","") : id) : (recordId.trim().endsWith(".0") ? recordId.replace(".0","") : recordId);
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getTimeBucket() {
		return timeBucket;
	}

	public void setTimeBucket(String timeBucket) {
		this.timeBucket = timeBucket;
	}

	public String getContent() {
		// Returns record when Util.checkEmpty(record) holds, otherwise content, so setContent has
		// no visible effect while record qualifies.
		return Util.checkEmpty(record) ? record : content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}
	
	public String getDevice1(){
		return device;
	}

	/**
	 * True only when Util.checkEmpty(device) holds and device equals "1"; getDevice1 returns the
	 * raw string.
	 */
	public boolean getDevice() {
		return Util.checkEmpty(device) && device.equals("1");
	}

	public void setDevice(String device) {
		this.device = device;
	}

}
