/*
 * Holds one banner ad's image, title, link and share text with getters only, so its private fields
 * can only be filled by reflection, such as JSON mapping.
 */
package com.brinoto.manage.bean;

/**
 * Home banner ad. islink "1" opens url; isShare may arrive as a number ("1.0").
 */
public class AdInfoBean {
	private String img;
	private String isShare;
	private String islink;
	private String title;
	private String url;

	public String getImg() {
		return img;
	}

	public String getIsShare() {
		return isShare;
	}

	public String getIslink() {
		return islink;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
