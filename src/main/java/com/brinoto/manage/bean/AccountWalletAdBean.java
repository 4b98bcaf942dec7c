/*
 * Wraps the list of wallet advertisement entries, each an AccountAdValueBean; the list is null
 * until setList is called.
 */
package com.brinoto.manage.bean;

import java.util.List;

public class AccountWalletAdBean {
	private List<AccountAdValueBean> list;
	

	public List<AccountAdValueBean> getList() {
		return list;
	}

	public void setList(List<AccountAdValueBean> list) {
		this.list = list;
	}
	
}
