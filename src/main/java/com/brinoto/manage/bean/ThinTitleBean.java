/*
 * Pairs an icon resource and a title with a list of week strings.
 */
package com.brinoto.manage.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A weight-loss phase with its weeks.
 */
public class ThinTitleBean {
	private int resId;
	private String title;
	private List<String> list;

	public ThinTitleBean(int resId, String title) {
		this.resId = resId;
		this.title = title;
		// The list starts empty, and getList hands out this same object, so callers fill it in
		// place.
		this.list = new ArrayList<String>();
	}

	public int getResId() {
		return resId;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getList() {
		return list;
	}
}
