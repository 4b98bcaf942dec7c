/*
 * Groups blood sugar records, blood pressure records and ids of deleted records in three lists
 * that start empty. Getters return an empty list rather than null until a setter replaces one,
 * possibly with null.
 */
package com.brinoto.manage.bean;

import java.util.ArrayList;
import java.util.List;

public class MainRecordAllBean {
	private List<MainRecordBean> bloodSugar = new ArrayList<>();
	private List<MainRecordBean> bloodPressure = new ArrayList<>();
	/**
	 * Holds plain id strings, not MainRecordBean objects.
	 */
	private List<String> delRecords = new ArrayList<>();

	public List<MainRecordBean> getBloodSugar() {
		return bloodSugar;
	}

	public void setBloodSugar(List<MainRecordBean> bloodSugar) {
		this.bloodSugar = bloodSugar;
	}

	public List<MainRecordBean> getBloodPressure() {
		return bloodPressure;
	}

	public void setBloodPressure(List<MainRecordBean> bloodPressure) {
		this.bloodPressure = bloodPressure;
	}

	public List<String> getDelRecords() {
		return delRecords;
	}

	public void setDelRecords(List<String> delRecords) {
		this.delRecords = delRecords;
	}

}
