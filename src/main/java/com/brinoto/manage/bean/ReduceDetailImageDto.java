/*
 * Holds url, icon and title strings, read-only and set by reflection.
 */
package com.brinoto.manage.bean;

public class ReduceDetailImageDto {
	private String url;
	private String icon;
	private String title;

	public String getUrl() {
		return url;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
