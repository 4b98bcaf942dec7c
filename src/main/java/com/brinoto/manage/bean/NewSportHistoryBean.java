/*
 * Serializable wrapper carrying one NewSportHistoryValueBean under data, which is null until
 * setData is called.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class NewSportHistoryBean implements Serializable {
	private NewSportHistoryValueBean data;

	public NewSportHistoryValueBean getData() {
		return data;
	}

	public void setData(NewSportHistoryValueBean data) {
		this.data = data;
	}
	
}
