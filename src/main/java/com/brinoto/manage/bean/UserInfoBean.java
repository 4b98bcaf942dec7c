/*
 * Holds sex, birthday, height and weight as text. It has only getters, so the fields are filled
 * without setters.
 */
package com.brinoto.manage.bean;

public class UserInfoBean {
	private String sex;
	private String birthday;
	private String height;
	private String weight;

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}
}
