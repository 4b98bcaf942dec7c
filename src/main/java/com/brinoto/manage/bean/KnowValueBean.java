/*
 * Holds a read-only item with a numeric id, a title, an image URL and a transparent value, all set
 * by reflection.
 */
package com.brinoto.manage.bean;

public class KnowValueBean {
	private long id;
	private String title;
	private String img_url;
	private String transparent;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getTransparent() {
		return transparent;
	}
}
