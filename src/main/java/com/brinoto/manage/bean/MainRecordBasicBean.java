/*
 * Holds one value with its id, warning text and sync state, plus a device flag stored as text but
 * read as a boolean.
 */
package com.brinoto.manage.bean;

/**
 * One record value of the history table. isEquiment is "1" when a device measured it.
 */
public class MainRecordBasicBean {
	private String id;
	private String isEquiment;
	private String value;
	private String warning;
	private int state; // the record's sync state, as MainRecordBean's

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The setter takes the raw text, while the getter of the same name returns the boolean result
	 * of a test.
	 */
	public void setIsEquiment(String isEquiment) {
		this.isEquiment = isEquiment;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Only the exact string "1" yields true; null, "0", " 1" and every other value read as false.
	 */
	public boolean getIsEquiment() {
		return "1".equals(isEquiment);
	}
}
