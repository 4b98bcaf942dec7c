/*
 * Wraps one NewTopicInfoValueBean under data, which is null until set.
 */
package com.brinoto.manage.bean;

public class NewTopicInfoBean {
	private NewTopicInfoValueBean data;

	public NewTopicInfoValueBean getData() {
		return data;
	}

	public void setData(NewTopicInfoValueBean data) {
		this.data = data;
	}

}
