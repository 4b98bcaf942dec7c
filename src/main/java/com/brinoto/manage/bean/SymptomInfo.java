/*
 * Holds a symptom's id, name, URL, initial and alias through setters; id is the only value that
 * can be read back.
 */
package com.brinoto.manage.bean;

public class SymptomInfo {
	private String id;
	private String symptomName;
	private String url;
	private String initial;
	private String aliasName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSymptomName(String symptomName) {
		this.symptomName = symptomName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
}
