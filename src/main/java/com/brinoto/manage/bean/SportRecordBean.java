/*
 * Extends the upload bean with runtime figures: current speed and step time, total distance and
 * time, a state flag, a finish rate and a user id. finishRate here is stored as given, unlike
 * SportLocalBean, which derives it from step and target. Serializable comes from the parent, and
 * these fields keep their own types, such as double totalDistance beside the parent's String
 * distance.
 */
package com.brinoto.manage.bean;

public class SportRecordBean extends SportRecordUploadBean{

	
	private double cureentSpeed;
	private long cureentStepTime;
	private double totalDistance;
	private boolean state;
	private long totalTime;
	private float finishRate;
	private String userId;

	public boolean isState()
	{
		return state;
	}

	public void setState(boolean state)
	{
		this.state = state;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public float getFinishRate()
	{
		return finishRate;
	}

	public void setFinishRate(float finishRate)
	{
		this.finishRate = finishRate;
	}

	public double getCureentSpeed() {
		return cureentSpeed;
	}

	public void setCureentSpeed(double cureentSpeed) {
		this.cureentSpeed = cureentSpeed;
	}

	public long getCureentStepTime() {
		return cureentStepTime;
	}

	public void setCureentStepTime(long cureentStepTime) {
		this.cureentStepTime = cureentStepTime;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	
}
