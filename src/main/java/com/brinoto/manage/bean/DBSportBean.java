/*
 * Holds one day's step count and target for one user as text, set mainly through the constructor.
 */
package com.brinoto.manage.bean;

/**
 * A day of steps in the local DB.
 */
public class DBSportBean {
	private String step;
	private String target;
	private String date;
	private String userNo;
	private String year;
	private String month;

	/**
	 * year and month are not set here and stay null until their setters run.
	 */
	public DBSportBean(String step, String target, String date, String userNo) {
		this.step = step;
		this.target = target;
		this.date = date;
		this.userNo = userNo;
	}

	public String getStep() {
		return step;
	}

	public String getTarget() {
		return target;
	}

	/**
	 * Of the constructor values, only target can be changed after construction.
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	public String getDate() {
		return date;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setMonth(String month) {
		this.month = month;
	}
}
