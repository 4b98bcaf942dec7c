/*
 * Holds a splash ad's id, image, title and link flag, read-only; the link flag is kept as text.
 */
package com.brinoto.manage.bean;

/**
 * Splash ad; islink "1" opens it.
 */
public class SplashAdBean {
	private String id;
	private String img;
	private String title;
	private String islink;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getIslink() {
		return islink;
	}
}
