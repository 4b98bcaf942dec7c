/*
 * Groups MainRecordBasicBean values under one time bucket label. valueArray starts empty while
 * timeBucket starts null, and MainRecordHistoryValueBean keeps a list of these groups for each
 * date.
 */
package com.brinoto.manage.bean;

import java.util.ArrayList;
import java.util.List;

public class MainRecordHistoryValue2Bean {
	private String timeBucket;
	private List<MainRecordBasicBean> valueArray = new ArrayList<>();

	public String getTimeBucket() {
		return timeBucket;
	}

	public void setTimeBucket(String timeBucket) {
		this.timeBucket = timeBucket;
	}

	public List<MainRecordBasicBean> getValueArray() {
		return valueArray;
	}

	public void setValueArray(List<MainRecordBasicBean> valueArray) {
		this.valueArray = valueArray;
	}

}
