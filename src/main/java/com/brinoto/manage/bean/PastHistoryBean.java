/*
 * Describes one past illness by name, an optional id and time text, plus a define flag that starts
 * false and changes only through setDefine.
 */
package com.brinoto.manage.bean;

public class PastHistoryBean {
	
	private String Disease;
	private String time;
	private boolean define = false;

	private String DiseaseId;

	public PastHistoryBean() {
		super();
	}

	/**
	 * Sets only the name and the time, leaving DiseaseId null and define false.
	 */
	public PastHistoryBean(String disease, String time) {
		super();
		this.time = time;
		Disease = disease;
	}

	public boolean isDefine() {
		return define;
	}

	public void setDefine(boolean define) {
		this.define = define;
	}

	public String getDiseaseId() {
		return DiseaseId;
	}

	public void setDiseaseId(String diseaseId) {
		DiseaseId = diseaseId;
	}

	public String getDisease() {
		return Disease;
	}

	public void setDisease(String disease) {
		Disease = disease;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
