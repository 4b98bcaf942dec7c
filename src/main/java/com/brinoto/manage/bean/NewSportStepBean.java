/*
 * Serializable wrapper holding one SportRecordBean under info, which is null until setInfo is
 * called.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class NewSportStepBean implements Serializable {
	private SportRecordBean info;

	public SportRecordBean getInfo() {
		return info;
	}

	public void setInfo(SportRecordBean info) {
		this.info = info;
	}

}
