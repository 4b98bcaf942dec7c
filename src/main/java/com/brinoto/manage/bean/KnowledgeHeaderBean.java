/*
 * Serializable wrapper holding a single list of KnowledgeHeaderValueBean entries; the list is null
 * until setList is called.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.List;

public class KnowledgeHeaderBean implements Serializable {
	private List<KnowledgeHeaderValueBean> list;

	public List<KnowledgeHeaderValueBean> getList() {
		return list;
	}

	public void setList(List<KnowledgeHeaderValueBean> list) {
		this.list = list;
	}
}
