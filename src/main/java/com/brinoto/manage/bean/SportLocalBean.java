/*
 * Holds the live state of one sport session: timing, speed, step, distance, calorie and pace
 * figures, location and track text, a score, pause flags and display time parts. Nearly every
 * accessor just stores or returns its field. The exception is finishRate, which setStep and
 * setTarget recompute as step divided by target each time either one changes. Callers may set step
 * and target in either order, since the second call corrects the ratio, and a value passed to
 * setFinishRate lasts only until the next of those calls.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.List;

public class SportLocalBean  implements Serializable{
	
	/**
	 * Unlike costTime and tempTime, which are doubles, totalTime is a long.
	 */
	private long totalTime;
	private double avgSpend;
	private double costTime;
	private double tempTime;
	private double maxSpeed;
	private double tempSpeed;
	private double tempStep;
	private double tempDistance;
	private double tempAvgSpeed;
	private double tempKcal;
	private double spend;
	private String wstatus;
	private double newSpeed;
	private String level;
	private int beat;
	private String address;
	private int rank;
	private String location;
	private String track;
	private String PM;
	private String measuringDate;
	private boolean state;
	/**
	 * Starts at 2.5 rather than 0; the code here only stores and returns it.
	 */
	private double sugerSpeed = 2.5;
	private double target;
	/**
	 * Derived rather than independent: the float ratio of step to target, for example 0.25 for
	 * 2500 of 10000 steps.
	 */
	private float finishRate;
	private double step;
	private double distance;
	private double kal;
	/**
	 * Default pace text used before any pace is set; the setter does not check this format.
	 */
	private String paces="0'00''";
	private String userId;
	/**
	 * The score is text and starts as "0".
	 */
	private String scores="0";
	private List<String> pointItems;
	private List<String> dataItems;
	/**
	 * The accessors are isPauseFlag and setPauseFlag, so bean tools see the property as pauseFlag;
	 * the same holds for isChongFlag.
	 */
	private boolean isPauseFlag = false;
	private boolean isChongFlag = false;
	/**
	 * The time parts are two-digit strings starting at "00"; no setter pads or validates them, so
	 * callers must pass ready-made text.
	 */
	private String hour = "00";
	private String minute = "00";
	private String second = "00";

	public String getScores()
	{
		return scores;
	}
	public void setScores(String scores)
	{
		this.scores = scores;
	}
	public String getPaces()
	{
		return paces;
	}
	public void setPaces(String paces)
	{
		this.paces = paces;
	}
	public String getTrack()
	{
		return track;
	}
	public void setTrack(String track)
	{
		this.track = track;
	}
	public String getAddress()
	{
		return address;
	}
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	public double getCostTime()
	{
		return costTime;
	}
	public void setCostTime(double costTime)
	{
		this.costTime = costTime;
	}
	public double getTempTime()
	{
		return tempTime;
	}
	public void setTempTime(double tempTime)
	{
		this.tempTime = tempTime;
	}
	public int getBeat()
	{
		return beat;
	}
	public void setBeat(int beat)
	{
		this.beat = beat;
	}
	public double getNewSpeed()
	{
		return newSpeed;
	}
	public void setNewSpeed(double newSpeed)
	{
		this.newSpeed = newSpeed;
	}
	public int getRank()
	{
		return rank;
	}
	public void setRank(int rank)
	{
		this.rank = rank;
	}
	public String getWstatus()
	{
		return wstatus;
	}
	public void setWstatus(String wstatus)
	{
		this.wstatus = wstatus;
	}
	public String getLevel()
	{
		return level;
	}
	public void setLevel(String level)
	{
		this.level = level;
	}
	public String getLocation()
	{
		return location;
	}
	public void setLocation(String location)
	{
		this.location = location;
	}
	public String getPM()
	{
		return PM;
	}
	public void setPM(String pM)
	{
		PM = pM;
	}
	
	public boolean isChongFlag() {
		return isChongFlag;
	}
	public void setChongFlag(boolean isChongFlag) {
		this.isChongFlag = isChongFlag;
	}
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public String getMinute() {
		return minute;
	}
	public void setMinute(String minute) {
		this.minute = minute;
	}
	public String getSecond() {
		return second;
	}
	public void setSecond(String second) {
		this.second = second;
	}
	public boolean isPauseFlag() {
		return isPauseFlag;
	}
	public void setPauseFlag(boolean isPauseFlag) {
		this.isPauseFlag = isPauseFlag;
	}
	public double getSugerSpeed() {
		return sugerSpeed;
	}
	public void setSugerSpeed(double sugerSpeed) {
		this.sugerSpeed = sugerSpeed;
	}
	public double getMaxSpeed() {
		return maxSpeed;
	}
	public void setMaxSpeed(double maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	public double getTempSpeed() {
		return tempSpeed;
	}
	public void setTempSpeed(double tempSpeed) {
		this.tempSpeed = tempSpeed;
	}
	public double getTempStep() {
		return tempStep;
	}
	public void setTempStep(double tempStep) {
		this.tempStep = tempStep;
	}
	public double getTempDistance() {
		return tempDistance;
	}
	public void setTempDistance(double tempDistance) {
		this.tempDistance = tempDistance;
	}
	public double getTempAvgSpeed() {
		return tempAvgSpeed;
	}
	public void setTempAvgSpeed(double tempAvgSpeed) {
		this.tempAvgSpeed = tempAvgSpeed;
	}
	public double getTempKcal() {
		return tempKcal;
	}
	public void setTempKcal(double tempKcal) {
		this.tempKcal = tempKcal;
	}
	public boolean isState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
	public long getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	/**
	 * The float field widens to double on return, so 0.25f reads back as 0.25, while other values
	 * show float rounding, for example 0.1f reads as 0.10000000149011612.
	 */
	public double getFinishRate()
	{
		return finishRate;
	}
	/**
	 * Overwrites the ratio directly; the next setStep or setTarget call replaces it with
	 * step/target.
	 */
	public void setFinishRate(float finishRate)
	{
		this.finishRate = finishRate;
	}
	public String getUserId()
	{
		return userId;
	}
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	public double getDistance()
	{
		return distance;
	}
	public void setDistance(double distance)
	{
		this.distance = distance;
	}
	public double getStep()
	{
		return step;
	}
	public void setStep(double step)
	{
		this.step = step;
		// With target still 0, 2500/0 gives Infinity and 0/0 gives NaN, until setTarget supplies a
		// non-zero goal.
		this.finishRate = (float) (this.step/this.target);
	}
	public double getTarget()
	{
		return target;
	}
	public void setTarget(double target)
	{
		this.target = target;
		// Uses the same formula as setStep, so target 10000 with step 2500 yields 0.25 whichever
		// call came first.
		this.finishRate = (float)(this.step/this.target);
	}
	public double getKal()
	{
		return kal;
	}
	public void setKal(double kal)
	{
		this.kal = kal;
	}
	
	public String getMeasuringDate()
	{
		return measuringDate;
	}
	public void setMeasuringDate(String measuringDate)
	{
		this.measuringDate = measuringDate;
	}
	public double getSpend()
	{
		return spend;
	}
	public void setSpend(double spend)
	{
		this.spend = spend;
	}
	public double getAvgSpend()
	{
		return avgSpend;
	}
	public void setAvgSpend(double avgSpend)
	{
		this.avgSpend = avgSpend;
	}
	/**
	 * Returns the stored list itself, so a caller editing it changes this bean's points;
	 * getDataItems behaves the same way.
	 */
	public List<String> getPointItems()
	{
		return pointItems;
	}
	public void setPointItems(List<String> pointItems)
	{
		this.pointItems = pointItems;
	}
	public List<String> getDataItems()
	{
		return dataItems;
	}
	public void setDataItems(List<String> dataItems)
	{
		this.dataItems = dataItems;
	}

	
}
