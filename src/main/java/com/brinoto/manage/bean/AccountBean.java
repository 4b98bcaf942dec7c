/*
 * Carries per-account badge counts and target URLs for four features: broadcast reminders, wallet
 * red packets, test-report progress and order progress, all through plain getters and setters.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the runtime computes one from the class
 * shape. Adding or renaming fields changes that id and stops older serialized instances from
 * loading.
 */
public class AccountBean implements Serializable {
	/** 广播提醒里面未读消息数 **/
	private Integer brocastCounts = 0;

	public Integer getBrocastCounts() {
		return brocastCounts;
	}

	public void setBrocastCounts(Integer brocastCounts) {
		this.brocastCounts = brocastCounts;
	}

	// /** 钱包随机红包 **/
	private String redUrl;
	/**
	 * brocastCounts starts at 0, but redCounts, reportCounts and orderCounts start null, so
	 * unboxing them into int without a check throws NullPointerException.
	 */
	private Integer redCounts;
	// /** 检验报告进度 **/
	private Integer reportCounts;
	private String reportUrl;
	/** 我的订单进度 **/
	private Integer orderCounts;
	private String orderUrl;

	public String getRedUrl() {
		return redUrl;
	}

	public void setRedUrl(String redUrl) {
		this.redUrl = redUrl;
	}

	public Integer getRedCounts() {
		return redCounts;
	}

	public void setRedCounts(Integer redCounts) {
		this.redCounts = redCounts;
	}

	public Integer getReportCounts() {
		return reportCounts;
	}

	public void setReportCounts(Integer reportCounts) {
		this.reportCounts = reportCounts;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public Integer getOrderCounts() {
		return orderCounts;
	}

	public void setOrderCounts(Integer orderCounts) {
		this.orderCounts = orderCounts;
	}

	public String getOrderUrl() {
		return orderUrl;
	}

	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

}
