/*
 * Holds one symptom as an id and a display name, both plain strings that are set and read through
 * accessors.
 */
package com.brinoto.manage.bean;

public class SymptomsInfoBean {
	private String id;
	private String symptomName;

	public void setId(String id) {
		this.id = id;
	}

	public String getSymptomName() {
		return symptomName;
	}

	public void setSymptomName(String symptomName) {
		this.symptomName = symptomName;
	}

	public String getId() {
		return id;
	}
}
