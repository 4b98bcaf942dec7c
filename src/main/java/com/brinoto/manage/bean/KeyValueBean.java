/*
 * Pairs a key with a single value, a list of values, or both; nothing here keeps the two in step.
 */
package com.brinoto.manage.bean;

import java.util.List;

public class KeyValueBean {
	private String key;
	private String value;
	/**
	 * values holds raw Objects, so deciding element types is up to the caller.
	 */
	private List<Object> values;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<Object> getValues() {
		return values;
	}

	public void setValues(List<Object> values) {
		this.values = values;
	}
}
