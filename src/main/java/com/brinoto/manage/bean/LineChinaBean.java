/*
 * Pairs a list of float values with an int type, both fixed at construction.
 */
package com.brinoto.manage.bean;

import java.util.ArrayList;

/**
 * A chart series.
 */
public class LineChinaBean {
	private ArrayList<Float> data;
	private int type;

	public LineChinaBean(ArrayList<Float> data, int type) {
		// The list is kept by reference, so later changes made by the caller show up here.
		this.data = data;
		this.type = type;
	}

	public ArrayList<Float> getData() {
		return data;
	}

	public int getType() {
		return type;
	}
}
