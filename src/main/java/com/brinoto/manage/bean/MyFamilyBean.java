/*
 * Serializable wrapper holding MyFamilyValueBean entries in result_set, which starts as an empty
 * ArrayList, so reads return empty rather than null until replaced.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyFamilyBean implements Serializable {
	private List<MyFamilyValueBean> result_set = new ArrayList<>();

	public List<MyFamilyValueBean> getResult_set() {
		return result_set;
	}

	public void setResult_set(List<MyFamilyValueBean> result_set) {
		this.result_set = result_set;
	}

}
