/*
 * Serializable wrapper holding MyDeviceValueBean entries in result_set, which starts as an empty
 * ArrayList, so reads return empty rather than null until replaced.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyDeviceListBean implements Serializable {
	private List<MyDeviceValueBean> result_set = new ArrayList<>();

	public List<MyDeviceValueBean> getResult_set() {
		return result_set;
	}

	public void setResult_set(List<MyDeviceValueBean> result_set) {
		this.result_set = result_set;
	}

}
