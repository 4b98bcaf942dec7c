/*
 * Holds a sport record in string form: date, average speed, distance, step counts, calories and
 * cost time, plus data and point lists. Every value is text, so callers parse numbers themselves.
 * distance, realStepCnt, kilCalorie and costTime start as "0", while the rest stay null until set.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.List;

public class SportRecordUploadBean
    implements Serializable
{

	private List<String> dataItems;
	private List<String> pointItems;
	private String measuringDate;
	private String avgSpeed;
	/**
	 * The "0" default means a record built without these setters still reads as zero instead of
	 * null, for example getDistance() gives "0".
	 */
	private String distance="0";
	private String realStepCnt="0";
	/**
	 * Unlike the actual step count, the target has no default and is null until set.
	 */
	private String targetStepCnt;
	private String kilCalorie="0";
	private String costTime="0";
	public String getCostTime()
	{
		return costTime;
	}
	public void setCostTime(String costTime)
	{
		this.costTime = costTime;
	}
	public String getMeasuringDate()
	{
		return measuringDate;
	}
	public void setMeasuringDate(String measuringDate)
	{
		this.measuringDate = measuringDate;
	}
	public String getAvgSpeed()
	{
		return avgSpeed;
	}
	public void setAvgSpeed(String avgSpeed)
	{
		this.avgSpeed = avgSpeed;
	}
	public String getDistance()
	{
		return distance;
	}
	public void setDistance(String distance)
	{
		this.distance = distance;
	}
	public String getRealStepCnt()
	{
		return realStepCnt;
	}
	public void setRealStepCnt(String realStepCnt)
	{
		this.realStepCnt = realStepCnt;
	}
	public String getTargetStepCnt()
	{
		return targetStepCnt;
	}
	public void setTargetStepCnt(String targetStepCnt)
	{
		this.targetStepCnt = targetStepCnt;
	}
	public String getKilCalorie()
	{
		return kilCalorie;
	}
	public void setKilCalorie(String kilCalorie)
	{
		this.kilCalorie = kilCalorie;
	}
	public List<String> getDataItems()
	{
		return dataItems;
	}
	public void setDataItems(List<String> dataItems)
	{
		this.dataItems = dataItems;
	}
	public List<String> getPointItems()
	{
		return pointItems;
	}
	public void setPointItems(List<String> pointItems)
	{
		this.pointItems = pointItems;
	}

    
}
