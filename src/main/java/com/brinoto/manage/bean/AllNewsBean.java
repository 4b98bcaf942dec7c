/*
 * Holds a news item's id, title, picture and view count, all filled by reflection; viewCount is
 * the one value code can replace afterwards.
 */
package com.brinoto.manage.bean;

/**
 * Home news item; viewCount is numeric text.
 */
public class AllNewsBean {
	private String postId;
	private String postName;
	private String img;
	private String viewCount;

	public String getPostId() {
		return postId;
	}

	public String getPostName() {
		return postName;
	}

	public String getImg() {
		return img;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}
}
