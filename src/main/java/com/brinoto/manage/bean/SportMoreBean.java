/*
 * Stores a sport entry's id, name, type, collect and calorie as text through setters; no getter is
 * defined.
 */
package com.brinoto.manage.bean;

public class SportMoreBean {
	private String id;
	private String name;
	private String type;
	private String collect;
	private String calorie;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}
}
