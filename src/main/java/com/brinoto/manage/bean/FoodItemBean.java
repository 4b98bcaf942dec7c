/*
 * Stores a food id and name through setters; no getter reads them back.
 */
package com.brinoto.manage.bean;

public class FoodItemBean {
	private String id;
	private String foodname;

	public void setId(String id) {
		this.id = id;
	}

	public void setFoodname(String foodname) {
		this.foodname = foodname;
	}
}
