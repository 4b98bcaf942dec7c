/*
 * Holds three strings, read-only and filled by reflection; no version comparison happens here.
 */
package com.brinoto.manage.bean;

/**
 * Patch info kept in prefs: patch url, patch version, app version.
 */
public class PatchBean {
	private String url;
	private String path_v;
	private String app_v;

	public String getUrl() {
		return url;
	}

	public String getPath_v() {
		return path_v;
	}

	public String getApp_v() {
		return app_v;
	}
}
