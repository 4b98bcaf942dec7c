/*
 * Stores three readings as strings with plain getters and setters; nothing is parsed or
 * range-checked, so non-numeric or null text is kept unchanged.
 */
package com.brinoto.manage.bean;

/**
 * Blood pressure record content, stored as JSON: systolic, diastolic, heart rate (integer text).
 */
public class BloodBean {
	private String sbp;
	private String dbp;
	private String hr;

	public String getSbp() {
		return sbp;
	}

	public void setSbp(String sbp) {
		this.sbp = sbp;
	}

	public String getDbp() {
		return dbp;
	}

	public void setDbp(String dbp) {
		this.dbp = dbp;
	}

	public String getHr() {
		return hr;
	}

	public void setHr(String hr) {
		this.hr = hr;
	}
}
