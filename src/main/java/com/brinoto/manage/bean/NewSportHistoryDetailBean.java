/*
 * One day's sport entry: a measurement date, a distance, an average speed as text, a step count
 * and calories. The only constructor takes the date and step count, so there is no no-arg
 * constructor, distance starts at 0, and avgSpeed and kilCalorie start null.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class NewSportHistoryDetailBean implements Serializable {
	private String measuringDate;
	private float distance;
	private String avgSpeed;
	/**
	 * A boxed Float starting at 0f; setRealStepCnt can still store null, after which
	 * getRealStepCnt returns null.
	 */
	private Float realStepCnt = 0f;
	private Float kilCalorie;

	public Float getKilCalorie() {
		return kilCalorie;
	}

	public void setKilCalorie(Float kilCalorie) {
		this.kilCalorie = kilCalorie;
	}

	public String getMeasuringDate() {
		return measuringDate;
	}

	public void setMeasuringDate(String measuringDate) {
		this.measuringDate = measuringDate;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public String getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(String avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public Float getRealStepCnt() {
		return realStepCnt;
	}

	public void setRealStepCnt(Float realStepCnt) {
		this.realStepCnt = realStepCnt;
	}

	/**
	 * The float argument is autoboxed into the Float field.
	 */
	public NewSportHistoryDetailBean(String measuringDate, float realStepCnt) {
		this.measuringDate = measuringDate;
		this.realStepCnt = realStepCnt;
	}
}
