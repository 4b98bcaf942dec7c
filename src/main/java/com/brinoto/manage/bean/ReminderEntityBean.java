/*
 * Describes one reminder: interval, date text, contents, link flag and URL, reminder type, border
 * and background colour strings and an image URL. Every field has a non-null default (0, an empty
 * string or "#00000000"), so a freshly built reminder can be read without null checks.
 */
package com.brinoto.manage.bean;

public class ReminderEntityBean {
	/**
	 * The number fields are boxed Integers: a setter given null stores null, and unboxing that
	 * value later throws a NullPointerException.
	 */
	private Integer timeInterval = 0; // 播放间隔：(0,5,10,15,30)
	private String reminderDate = ""; // 提醒时间：yyyy-MM-dd hh:mm:ss
	private String contents = ""; // 提醒内容
	private Integer isLink = 0; // 是否链接：(0,1)
	private String linkUrl = ""; // 链接地址
	private Integer reminderType = 0; // 提醒类型：(0,1) 0:系统提醒 1:APP提醒
	/**
	 * Both colour fields default to the same eight-digit hex string, which the setters replace
	 * without any format check.
	 */
	private String boderColourl = "#00000000";
	private String backgroundColour = "#00000000";
	private String imgUrl = "";
	
	
	
	public String getBoderColourl() {
		return boderColourl;
	}

	public void setBoderColourl(String boderColourl) {
		this.boderColourl = boderColourl;
	}

	public String getBackgroundColour() {
		return backgroundColour;
	}

	public void setBackgroundColour(String backgroundColour) {
		this.backgroundColour = backgroundColour;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(Integer timeInterval) {
		this.timeInterval = timeInterval;
	}

	public String getReminderDate() {
		return reminderDate;
	}

	public void setReminderDate(String reminderDate) {
		this.reminderDate = reminderDate;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public Integer getIsLink() {
		return isLink;
	}

	public void setIsLink(Integer isLink) {
		this.isLink = isLink;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Integer getReminderType() {
		return reminderType;
	}

	public void setReminderType(Integer reminderType) {
		this.reminderType = reminderType;
	}

}
