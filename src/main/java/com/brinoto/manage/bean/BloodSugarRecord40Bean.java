/*
 * Holds one blood sugar reading and its list-display state: the value as a string, the record date
 * as a long, a time bucket, the device source, the measurement kind, the owning account for
 * partial data and a warning code. It carries the same display flags as BloodPressureRecord40Bean
 * but stores a single reading and a long date, and its isAdd starts false.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class BloodSugarRecord40Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isAdd = false;
	private String recordId = null;
	/**
	 * The reading is text defaulting to "0", so callers doing arithmetic must parse it. A
	 * non-numeric value makes Double.parseDouble throw NumberFormatException.
	 */
	private String record = "0";// 0.0 血糖值
	/**
	 * Starts at 0, so an instance whose date was never set looks the same as one explicitly set to
	 * 0.
	 */
	private long recordDate = 0;// 记录的日期
	private int timeBucket = 0; // 间隔
	private boolean showChangeView = false;//是否显示数据界面
	private boolean useAnimation = false;//是否使用动画
	private boolean rightArrowRoate = false;
	private long executionTime = 0;
    private String id = null;
	private String device = "2";//来自于设备 还是手动1 :设备 0 手动
	private int isRandom = 1; //0是 随机测量 ; 1是 标准测量
	private String tempAccountId = null; //为了在数据不全面的情况，显示具体是哪个帐号的数据
	/**
	 * A single "0" here, whereas the blood pressure bean starts with the two-entry "0,0,"
	 * sequence.
	 */
	private String warning = "0"; //各种警告方式的序列 详见 WarningManager

	/**
	 * Starts as an empty string, so getUser_no returns null only if setUser_no is given null.
	 */
	private String user_no = "";

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public String getUser_no() {
		return user_no;
	}

	public void setUser_no(String user_no) {
		this.user_no = user_no;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isRightArrowRoate() {
		return rightArrowRoate;
	}

	public void setRightArrowRoate(boolean rightArrowRoate) {
		this.rightArrowRoate = rightArrowRoate;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public long getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	public int getIsRandom() {
		return isRandom;
	}

	public void setIsRandom(int isRandom) {
		this.isRandom = isRandom;
	}

	public String getTempAccountId() {
		return tempAccountId;
	}

	public void setTempAccountId(String tempAccountId) {
		this.tempAccountId = tempAccountId;
	}

	public int getTimeBucket() {
		return timeBucket;
	}

	public void setTimeBucket(int timeBucket) {
		this.timeBucket = timeBucket;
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

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public long getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(long recordDate) {
		this.recordDate = recordDate;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
}
