/*
 * Pairs two strings, yes_select and no_select, which are set together through the two-argument
 * constructor or one at a time through the setters.
 */
package com.brinoto.manage.bean;

public class ButtomChangeSubBean {
	private String yes_select;
	private String no_select;

	/**
	 * The no-argument constructor leaves both fields null until the setters run.
	 */
	public ButtomChangeSubBean() {
		super();
	}

	public ButtomChangeSubBean(String yes_select, String no_select) {
		super();
		this.yes_select = yes_select;
		this.no_select = no_select;
	}

	public String getYes_select() {
		return yes_select;
	}

	public void setYes_select(String yes_select) {
		this.yes_select = yes_select;
	}

	public String getNo_select() {
		return no_select;
	}

	public void setNo_select(String no_select) {
		this.no_select = no_select;
	}

}
