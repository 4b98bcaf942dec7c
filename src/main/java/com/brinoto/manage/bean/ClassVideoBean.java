/*
 * Wraps a list of ClassVideoValueBean entries in a Serializable holder; the list is null until
 * setList is called.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.List;

public class ClassVideoBean implements Serializable{

	private List<ClassVideoValueBean> list;

	
	public List<ClassVideoValueBean> getList() {
		return list;
	}

	public void setList(List<ClassVideoValueBean> list) {
		this.list = list;
	}
	
}
