/*
 * Serializable flat copy of a record's id, time bucket, content, device string and date, with
 * strings defaulting to empty and the date to 0. Unlike MainRecordBean, its getters return fields
 * exactly as stored, with no fallback between fields and no stripping of ".0".
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class MainRecordSync implements Serializable {

	private static final long serialVersionUID = 1L;
	private String recordId = "";
	private String timeBucket = "";
	private String content = "";
	private String device = "";
	private long recordDate = 0;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getTimeBucket() {
		return timeBucket;
	}

	public void setTimeBucket(String timeBucket) {
		this.timeBucket = timeBucket;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public long getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(long recordDate) {
		this.recordDate = recordDate;
	}

}
