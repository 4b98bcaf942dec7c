/*
 * Holds one lab test item. It carries an id, a name and an icon resource, plus texts for the
 * objective, the normal range and the clinical meaning of high and low results.
 */
package com.brinoto.manage.bean;

/**
 * A lab test item; as a display row id is the label and img the icon resource.
 */
public class TestUnscrambleBean {
	private String id;
	private String item;
	/**
	 * An int resource id with no setter. Only the three-argument constructor sets it; the
	 * no-argument constructor leaves it 0.
	 */
	private int img;
	private String objective;
	private String normal;
	private String clinical_high;
	private String clinical_low;

	public TestUnscrambleBean() {
	}

	/**
	 * Builds a display row. The objective, normal and clinical texts stay null until their setters
	 * are called.
	 */
	public TestUnscrambleBean(String id, String item, int img) {
		this.id = id;
		this.item = item;
		this.img = img;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public int getImg() {
		return img;
	}

	public String getObjective() {
		return objective;
	}

	public void setObjective(String objective) {
		this.objective = objective;
	}

	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public String getClinical_high() {
		return clinical_high;
	}

	public void setClinical_high(String clinical_high) {
		this.clinical_high = clinical_high;
	}

	public String getClinical_low() {
		return clinical_low;
	}

	public void setClinical_low(String clinical_low) {
		this.clinical_low = clinical_low;
	}
}
