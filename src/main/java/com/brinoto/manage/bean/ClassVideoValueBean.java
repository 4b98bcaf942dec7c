package com.brinoto.manage.bean;

import java.util.List;

/**
 * Groups one course category's name, numeric classification, icon URL and explanation with its
 * list of CourseContentDto items.
 */
public class ClassVideoValueBean {
	private String name;
	private int classification;
	private String icon_url;
	private String explain;
	/**
	 * The list is returned as stored, so it may be null when the source omits it, and every caller
	 * shares that same list.
	 */
	private List<CourseContentDto> list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getClassification() {
		return classification;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getExplain() {
		return explain;
	}

	public List<CourseContentDto> getList() {
		return list;
	}
}
