/*
 * Stores one body-part row through setters; partName is the only value that can be read back.
 */
package com.brinoto.manage.bean;

/**
 * Body part for symptom lookup.
 */
public class BodyInfoBean {
	private String id;
	private String partId;
	private String partName;
	private String parentId;
	/**
	 * level and priority are kept as text, so no numeric order or check is applied here.
	 */
	private String level;
	private String priority;

	public void setId(String id) {
		this.id = id;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getPartName() {
		return partName;
	}
}
