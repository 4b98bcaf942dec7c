/*
 * Holds a time span in two forms: display strings, which can only be set, and start and end
 * minutes, which can be set and read.
 */
package com.brinoto.manage.bean;

/**
 * A time span of the day; startTime/endTime are minutes of the day.
 */
public class TimesBean {
	private String fullTimeStr;
	private String startTimeStr;
	private String endTimeStr;
	/**
	 * Both minute values are stored as given, with no range or order check. For 08:30 a caller
	 * passes 8 x 60 + 30 = 510.
	 */
	private int startTime;
	private int endTime;

	public void setFullTimeStr(String fullTimeStr) {
		this.fullTimeStr = fullTimeStr;
	}

	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
}
