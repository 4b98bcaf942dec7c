/*
 * Serializable holder for a list of PostBean entries that starts empty.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewPostBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<PostBean> list = new ArrayList<>();

	public List<PostBean> getList() {
		return list;
	}

	public void setList(List<PostBean> list) {
		this.list = list;
	}

	/**
	 * Swaps in a new empty list only when the list has entries; a null list stays null, and
	 * callers still holding the old list keep its contents.
	 */
	public void clearAll() {
		if (list != null && list.size() >= 1) {
			list = new ArrayList<>();
		}
	}
}
