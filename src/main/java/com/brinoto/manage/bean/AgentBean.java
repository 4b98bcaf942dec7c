/*
 * Holds an agent's name, mobile and picture URL with getters only; the fields are filled only by
 * reflection.
 */
package com.brinoto.manage.bean;

public class AgentBean {
	private String name;
	private String mobile;
	private String pictureUrl;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
}
