/*
 * Holds a user's health targets: blood sugar limits, HbA1c, check interval, daily calories and
 * steps, and blood pressure, plus a push switch, a creation time and an edit flag. Every target is
 * a String preloaded with a default, so a fresh instance already describes a complete goal set
 * before any server values are applied through the setters.
 */
package com.brinoto.manage.bean;

import java.sql.Timestamp;

public class AccountHealthGoal {

	/**
	 * 空腹血糖
	 */
	private String bloodGlucoseFasting = "7.0";
	/**
	 * 餐后2小时 血糖
	 */
	private String bloodSugarPostMeal2Hour = "10.0";
	/**
	 * 最低血糖
	 */
	private String bloogSugarLowest = "4.4";
	/**
	 * 糖化血红蛋白 HbA1c
	 */
	private String hba1c = "7.0";
	/**
	 * 血糖检查间隔
	 */
	private String bloodSugarInterval = "15";
	/**
	 * 每日热量
	 */
	private String caloriesPerDay = "1600";
	/**
	 * 每日步数
	 */
	private String stepsPerDay = "15000";
	/**
	 * 血压目标
	 */
	private String bloodPressure = "130/80";
	/**
	 * 是否推送提醒 0不推送1推送
	 */
	private Integer isPush = 1;
	/**
	 * cTime has no default and stays null until setcTime is called; it is the only field here
	 * without an initial value.
	 */
	private Timestamp cTime;
	
	/**
	 * Starts at 0, which is neither value the trailing note names: 1 (edited) is what an update
	 * sends, and -1 (not edited) is what a login refresh returns.
	 */
	private Integer flag = 0;//(1已编辑)  更新传此值，登陆更新获取为-1（未编辑）

	public String getBloodGlucoseFasting() {
		return bloodGlucoseFasting;
	}

	public void setBloodGlucoseFasting(String bloodGlucoseFasting) {
		this.bloodGlucoseFasting = bloodGlucoseFasting;
	}

	public String getBloodSugarPostMeal2Hour() {
		return bloodSugarPostMeal2Hour;
	}

	public void setBloodSugarPostMeal2Hour(String bloodSugarPostMeal2Hour) {
		this.bloodSugarPostMeal2Hour = bloodSugarPostMeal2Hour;
	}

	public String getBloogSugarLowest() {
		return bloogSugarLowest;
	}

	public void setBloogSugarLowest(String bloogSugarLowest) {
		this.bloogSugarLowest = bloogSugarLowest;
	}

	public String getHba1c() {
		return hba1c;
	}

	public void setHba1c(String hba1c) {
		this.hba1c = hba1c;
	}

	public String getBloodSugarInterval() {
		return bloodSugarInterval;
	}

	public void setBloodSugarInterval(String bloodSugarInterval) {
		this.bloodSugarInterval = bloodSugarInterval;
	}

	public String getCaloriesPerDay() {
		return caloriesPerDay;
	}

	public void setCaloriesPerDay(String caloriesPerDay) {
		this.caloriesPerDay = caloriesPerDay;
	}

	public String getStepsPerDay() {
		return stepsPerDay;
	}

	public void setStepsPerDay(String stepsPerDay) {
		this.stepsPerDay = stepsPerDay;
	}

	/**
	 * Returns systolic and diastolic together in one slash-separated string, default 130/80, so a
	 * caller needing the two numbers must split on the slash.
	 */
	public String getBloodPressure() {
		return bloodPressure;
	}

	public void setBloodPressure(String bloodPressure) {
		this.bloodPressure = bloodPressure;
	}

	public Integer getIsPush() {
		return isPush;
	}

	public void setIsPush(Integer isPush) {
		this.isPush = isPush;
	}

	public Timestamp getcTime() {
		return cTime;
	}

	public void setcTime(Timestamp cTime) {
		this.cTime = cTime;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

}
