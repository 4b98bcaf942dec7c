/*
 * Holds a post's id, name, label, image, red number and transparent value, all text set by
 * reflection.
 */
package com.brinoto.manage.bean;

public class PostBean {
	private String postId;
	private String postName;
	private String label;
	private String img;
	/**
	 * redNumber is text, so any count must be parsed by whoever reads it.
	 */
	private String redNumber;
	private String transparent;

	public String getPostId() {
		return postId;
	}

	public String getPostName() {
		return postName;
	}

	public String getLabel() {
		return label;
	}

	public String getImg() {
		return img;
	}

	public String getRedNumber() {
		return redNumber;
	}

	public String getTransparent() {
		return transparent;
	}
}
