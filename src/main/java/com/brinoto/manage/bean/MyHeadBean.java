/*
 * Holds a single string that can be read but is set only by reflection.
 */
package com.brinoto.manage.bean;

/**
 * Upload answer: data is the new head image URL.
 */
public class MyHeadBean {
	private String data;

	public String getData() {
		return data;
	}
}
