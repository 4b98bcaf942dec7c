/*
 * Holds a disease name, introduction and symptom text, written one by one through setters.
 */
package com.brinoto.manage.bean;

public class DiseaseBeanInfo {
	private String id;
	private String disease;
	private String introduction;
	private String symptom;

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	/**
	 * This is the only way to set id; it is spelled setID, so a caller must use this exact name.
	 */
	public void setID(String id) {
		this.id = id;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getSymptom() {
		return symptom;
	}
}
