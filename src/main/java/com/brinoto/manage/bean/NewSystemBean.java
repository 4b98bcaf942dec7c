/*
 * Wraps a list of SystemBean items, possibly null, behind a single getter.
 */
package com.brinoto.manage.bean;

import java.util.List;

public class NewSystemBean {
	private List<SystemBean> list;

	public List<SystemBean> getList() {
		return list;
	}
}
