/*
 * Serializable wrapper around one list of KnowValueBean items under news_list, which stays null
 * until it is set.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.List;

public class KnowledgeHeaderValueBean implements Serializable {
	private List<KnowValueBean> news_list;

	public List<KnowValueBean> getNews_list() {
		return news_list;
	}

	public void setNews_list(List<KnowValueBean> news_list) {
		this.news_list = news_list;
	}
	
}
