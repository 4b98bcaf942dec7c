/*
 * Holds a person's record summary as read-only fields filled by reflection. All measurements are
 * text except uricAcid.
 */
package com.brinoto.manage.bean;

/**
 * Health record summary; associatedHistory and familyHistory are comma separated.
 */
public class HealthRecordBean {
	private String nickName;
	private String sex;
	/**
	 * birthday stays a string; no date parsing happens here.
	 */
	private String birthday;
	private String associatedHistory;
	private String familyHistory;
	/**
	 * The body measures are strings, so nothing is computed or checked here. bmi and whr are
	 * returned as received, not derived from height, weight, waist or hipline.
	 */
	private String height;
	private String weight;
	private String bmi;
	private String waist;
	private String hipline;
	private String whr;
	private String fatRatio;
	private String oxygen;
	private String bloodPressure;
	private String bloodSugar;
	/**
	 * uricAcid is a primitive double, so a missing value reads as 0.0 and cannot be told apart
	 * from a real zero.
	 */
	private double uricAcid;
	private String dietaryAssessment;
	private String physicalAssessment;

	public String getNickName() {
		return nickName;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAssociatedHistory() {
		return associatedHistory;
	}

	public String getFamilyHistory() {
		return familyHistory;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getBmi() {
		return bmi;
	}

	public String getWaist() {
		return waist;
	}

	public String getHipline() {
		return hipline;
	}

	public String getWhr() {
		return whr;
	}

	public String getFatRatio() {
		return fatRatio;
	}

	public String getOxygen() {
		return oxygen;
	}

	public String getBloodPressure() {
		return bloodPressure;
	}

	public String getBloodSugar() {
		return bloodSugar;
	}

	public double getUricAcid() {
		return uricAcid;
	}

	public String getDietaryAssessment() {
		return dietaryAssessment;
	}

	public String getPhysicalAssessment() {
		return physicalAssessment;
	}
}
