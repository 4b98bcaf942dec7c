/*
 * One date's slice of history: a recordDate string, empty by default, and a list of time-bucket
 * groups that starts empty. MainRecordHistoryBean holds a list of these.
 */
package com.brinoto.manage.bean;

import java.util.ArrayList;
import java.util.List;

public class MainRecordHistoryValueBean {
	private String recordDate = "";
	private List<MainRecordHistoryValue2Bean> array = new ArrayList<>();

	public List<MainRecordHistoryValue2Bean> getArray() {
		return array;
	}

	public void setArray(List<MainRecordHistoryValue2Bean> array) {
		this.array = array;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

}
