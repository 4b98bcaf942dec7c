/*
 * Holds a list of MainRecordHistoryMoodValue2 items, which is null until setItems is called.
 */
package com.brinoto.manage.bean;

import java.util.List;

public class MainRecordHistoryMoodValue3 {
	private List<MainRecordHistoryMoodValue2> items;

	public List<MainRecordHistoryMoodValue2> getItems() {
		return items;
	}

	public void setItems(List<MainRecordHistoryMoodValue2> items) {
		this.items = items;
	}
	
}
