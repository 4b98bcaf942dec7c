/*
 * Holds one first-aid article as plain text sections, each with a setter that stores it and a
 * getter that returns it unchanged.
 */
package com.brinoto.manage.bean;

/**
 * First aid article.
 */
public class AidContentBean {
	private String id;
	private String name;
	private String introduction;
	private String etiology;
	private String determine;
	private String monitor;
	private String treatment;
	private String contact;
	/**
	 * The three notices are separate fields rather than a list, so each is written and read
	 * through its own methods, and any of them can stay null.
	 */
	private String notice1;
	private String notice2;
	private String notice3;
	private String manifestations;
	private String principle;
	private String operation;

	/**
	 * Setters store the value as given with no trimming or check, so null or empty text passes
	 * straight through to the getters, and a second call overwrites the first.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setEtiology(String etiology) {
		this.etiology = etiology;
	}

	public void setDetermine(String determine) {
		this.determine = determine;
	}

	public void setMonitor(String monitor) {
		this.monitor = monitor;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setNotice1(String notice1) {
		this.notice1 = notice1;
	}

	public void setNotice2(String notice2) {
		this.notice2 = notice2;
	}

	public void setNotice3(String notice3) {
		this.notice3 = notice3;
	}

	public void setManifestations(String manifestations) {
		this.manifestations = manifestations;
	}

	public void setPrinciple(String principle) {
		this.principle = principle;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * Getters return the stored reference, which is null until the matching setter has run. Their
	 * order differs from the field order, and that order has no effect on behaviour.
	 */
	public String getIntroduction() {
		return introduction;
	}

	public String getEtiology() {
		return etiology;
	}

	public String getManifestations() {
		return manifestations;
	}

	public String getDetermine() {
		return determine;
	}

	public String getPrinciple() {
		return principle;
	}

	public String getTreatment() {
		return treatment;
	}

	public String getOperation() {
		return operation;
	}

	public String getMonitor() {
		return monitor;
	}

	public String getContact() {
		return contact;
	}

	public String getNotice1() {
		return notice1;
	}

	public String getNotice2() {
		return notice2;
	}

	public String getNotice3() {
		return notice3;
	}
}
