/*
 * Pairs a piece of text with an optional image name, held in two public fields.
 */
package com.brinoto.manage.bean;

public class FaceText {
	
	/**
	 * Leaves imgName null.
	 */
	public FaceText(String text) {
		super();
		this.text = text;
	}

	public String text;
	
	public String imgName;

	public FaceText(String text, String imgName) {
		super();
		this.text = text;
		this.imgName = imgName;
	}
	
	
}
