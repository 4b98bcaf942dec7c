/*
 * Describes a section heading with a type, a title, and an image given as a resource id or a URL.
 */
package com.brinoto.manage.bean;

/**
 * Section title of the health record; imgResId > 0 selects a drawable.
 */
public class KeyValueTitleBean {
	private int type;
	private String title;
	/**
	 * The default 0 selects no drawable, which leaves imgUrl as the image source.
	 */
	private int imgResId;
	/**
	 * imgUrl has only a getter, so unlike the other fields it is set only by reflection.
	 */
	private String imgUrl;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
