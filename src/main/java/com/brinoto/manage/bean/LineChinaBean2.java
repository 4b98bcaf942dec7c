/*
 * Pairs one float value with an int type; both are set in the constructor and never changed.
 */
package com.brinoto.manage.bean;

/**
 * A chart value with its phase type.
 */
public class LineChinaBean2 {
	private float data;
	private int type;

	public LineChinaBean2(float data, int type) {
		this.data = data;
		this.type = type;
	}

	public float getData() {
		return data;
	}

	public int getType() {
		return type;
	}
}
