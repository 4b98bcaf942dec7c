/*
 * Holds what to share: type, title, content, image and web links, a news id and a slient flag, all
 * readable and writable.
 */
package com.brinoto.manage.bean;

/**
 * What to share; slient shares without the platform dialog.
 */
public class ShareBean {
	/**
	 * type is free text; nothing here limits it to known values.
	 */
	private String type;
	private String title;
	private String content;
	private String imageUrl;
	private String webUrl;
	private String newsId;
	/**
	 * slient starts false, so the platform dialog is used unless setSlient(true) is called first.
	 */
	private boolean slient;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public boolean isSlient() {
		return slient;
	}

	public void setSlient(boolean slient) {
		this.slient = slient;
	}
}
