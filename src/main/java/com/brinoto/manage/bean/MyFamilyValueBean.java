/*
 * Holds a family member's id and nickname, read-only and set by reflection.
 */
package com.brinoto.manage.bean;

public class MyFamilyValueBean {
	private String id;
	private String nickName;

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}
}
