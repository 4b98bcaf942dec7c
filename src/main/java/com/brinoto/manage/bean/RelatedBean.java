/*
 * Holds one symptom-to-disease link built through setters; only diseaseName and radio can be read
 * back.
 */
package com.brinoto.manage.bean;

/**
 * Symptom/disease relation; radio is the odds.
 */
public class RelatedBean {
	private String id;
	private String symptomName;
	private String aliasName;
	private String initial;
	private String diseaseName;
	private String url;
	/**
	 * radio is text, so it is neither parsed nor range-checked here and may hold any string.
	 */
	private String radio;

	/**
	 * Setters store values as given, and repeated calls overwrite earlier values.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setSymptomName(String symptomName) {
		this.symptomName = symptomName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getDiseaseName() {
		return diseaseName;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRadio(String radio) {
		this.radio = radio;
	}

	public String getRadio() {
		return radio;
	}
}
