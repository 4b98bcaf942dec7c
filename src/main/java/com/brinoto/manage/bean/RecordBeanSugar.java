/*
 * Has the same four fields and accessors as RecordBeanBlood: a recordDate, a recordType,
 * MainRecordBean entries to sync and strings under delRecords. The getters hand back the stored
 * lists themselves, which are null until set.
 */
package com.brinoto.manage.bean;

import java.util.List;

public class RecordBeanSugar {
	private long recordDate;
	private String recordType;
	private List<MainRecordBean> syncRecords;
	private List<String> delRecords;
	public long getRecordDate()
	{
		return recordDate;
	}
	public void setRecordDate(long recordDate)
	{
		this.recordDate = recordDate;
	}
	public String getRecordType()
	{
		return recordType;
	}
	public void setRecordType(String recordType)
	{
		this.recordType = recordType;
	}
	public List<MainRecordBean> getSyncRecords()
	{
		return syncRecords;
	}
	public void setSyncRecords(List<MainRecordBean> syncRecords)
	{
		this.syncRecords = syncRecords;
	}
	public List<String> getDelRecords()
	{
		return delRecords;
	}
	public void setDelRecords(List<String> delRecords)
	{
		this.delRecords = delRecords;
	}

	
}
