/*
 * Holds one blood pressure reading: diastolic, systolic and heart rate as strings, the record date
 * in both String and long form, the source device, a random-or-standard flag and a warning
 * sequence. It also carries list-display state such as add mode, expanded view, animation and
 * arrow rotation. Readings start as "0" rather than null, so a new instance shows zeros.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class BloodPressureRecord40Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dbp = "0";// 舒张血压
	private String sbp = "0";// 收缩血压
	private String hr = "0";// 心率
	private String recordDate;
	/**
	 * recordDate keeps the date as text while recordDa keeps it as a long; the two are set
	 * independently and nothing here keeps them in step.
	 */
	private long recordDa;
	public long getRecordDa() {
		return recordDa;
	}

	public void setRecordDa(long recordDa) {
		this.recordDa = recordDa;
	}

	private int timeBucket = 0;
	/**
	 * Starts true, unlike BloodSugarRecord40Bean, where isAdd starts false.
	 */
	private boolean isAdd = true; //是否是点击添加事件

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}
	private String recordId = null;
	private boolean showChangeView = false;//是否是显示添加事件View
	private boolean useAnimation = false;//是否使用加载时的动画
	private long executionTime = 0;//mainactivity里面 传递的 时间值
	public long getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	private boolean rightArrowRoate = false;
	private String id = null;
	private String device = "2";//来自于设备 还是手动1 :设备 0 手动	
	private String tempAccountId = null; //为了在数据不全面的情况，显示具体是哪个帐号的数据
	/**
	 * An int here, while device is a String; the default 1 marks a standard measurement.
	 */
	private int isRandom = 1; //0是 随机测量 ; 1是 标准测量
	/**
	 * A comma-separated sequence that starts as two zeros with a trailing comma. Splitting it with
	 * String.split(",") drops the trailing empty piece and yields two elements.
	 */
	private String warning = "0,0,"; //各种警告方式的序列 详见 WarningManager
    
	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public String getTempAccountId() {
		return tempAccountId;
	}

	public void setTempAccountId(String tempAccountId) {
		this.tempAccountId = tempAccountId;
	}


	public String getDbp() {
		return dbp;
	}

	public void setDbp(String dbp) {
		this.dbp = dbp;
	}

	public String getSbp() {
		return sbp;
	}

	public void setSbp(String sbp) {
		this.sbp = sbp;
	}

	public String getHr() {
		return hr;
	}

	public void setHr(String hr) {
		this.hr = hr;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public int getTimeBucket() {
		return timeBucket;
	}

	public void setTimeBucket(int timeBucket) {
		this.timeBucket = timeBucket;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public boolean isShowChangeView() {
		return showChangeView;
	}

	public void setShowChangeView(boolean showChangeView) {
		this.showChangeView = showChangeView;
	}

	public boolean isUseAnimation() {
		return useAnimation;
	}

	public void setUseAnimation(boolean useAnimation) {
		this.useAnimation = useAnimation;
	}

	public boolean isRightArrowRoate() {
		return rightArrowRoate;
	}

	public void setRightArrowRoate(boolean rightArrowRoate) {
		this.rightArrowRoate = rightArrowRoate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_no() {
		return user_no;
	}

	public void setUser_no(String user_no) {
		this.user_no = user_no;
	}

	/**
	 * Although declared after its accessors, this initializer still runs at construction, so
	 * getUser_no returns an empty string, not null, until it is set.
	 */
	private String user_no = "";

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public int getIsRandom() {
		return isRandom;
	}

	public void setIsRandom(int isRandom) {
		this.isRandom = isRandom;
	}
}
