/*
 * Serializable summary of sport history: averages and a step sum held as strings, plus the per-day
 * NewSportHistoryDetailBean entries in resultSet. Nothing here computes the averages or sum from
 * resultSet or checks that they agree. resultSet and every string stay null until set, so callers
 * doing arithmetic must parse the strings first.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.List;

public class NewSportHistoryValueBean implements Serializable {
	private String avgDistance;
	private String sumStepCnt;//多天运动步数
	private String avgStepCnt;//单天运动步数
	private String avgAvgSpeed;
	private String avgKilCalorie;
	private List<NewSportHistoryDetailBean> resultSet;

	public String getAvgDistance() {
		return avgDistance;
	}

	public void setAvgDistance(String avgDistance) {
		this.avgDistance = avgDistance;
	}

	public String getAvgStepCnt() {
		return avgStepCnt;
	}

	public void setAvgStepCnt(String avgStepCnt) {
		this.avgStepCnt = avgStepCnt;
	}

	public String getAvgKilCalorie() {
		return avgKilCalorie;
	}

	public void setAvgKilCalorie(String avgKilCalorie) {
		this.avgKilCalorie = avgKilCalorie;
	}

	public String getAvgAvgSpeed() {
		return avgAvgSpeed;
	}

	public void setAvgAvgSpeed(String avgAvgSpeed) {
		this.avgAvgSpeed = avgAvgSpeed;
	}

	public List<NewSportHistoryDetailBean> getResultSet() {
		return resultSet;
	}

	public void setResultSet(List<NewSportHistoryDetailBean> resultSet) {
		this.resultSet = resultSet;
	}
	
	public String getSumStepCnt() {
		return sumStepCnt;
	}

	public void setSumStepCnt(String sumStepCnt) {
		this.sumStepCnt = sumStepCnt;
	}

}
