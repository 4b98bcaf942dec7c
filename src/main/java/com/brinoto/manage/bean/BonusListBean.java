/*
 * Wraps a Serializable list of BonusListDto entries; the list is null until setList is called.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.List;

public class BonusListBean implements Serializable {
	private List<BonusListDto> list;

	public List<BonusListDto> getList() {
		return list;
	}

	public void setList(List<BonusListDto> list) {
		this.list = list;
	}

}
