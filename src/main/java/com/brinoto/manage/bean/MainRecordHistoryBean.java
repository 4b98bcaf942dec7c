/*
 * Top-level history wrapper holding a list of per-date MainRecordHistoryValueBean entries; the
 * list starts empty rather than null.
 */
package com.brinoto.manage.bean;

import java.util.ArrayList;
import java.util.List;

public class MainRecordHistoryBean {
	private List<MainRecordHistoryValueBean> recordList = new ArrayList<>();

	public List<MainRecordHistoryValueBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<MainRecordHistoryValueBean> recordList) {
		this.recordList = recordList;
	}

}
