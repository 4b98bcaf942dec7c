/*
 * Holds an entry id and name through setters; only the name can be read back.
 */
package com.brinoto.manage.bean;

/**
 * First aid index entry.
 */
public class AidIndexBean {
	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
