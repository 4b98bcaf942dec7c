/*
 * Holds one wallet advertisement entry: an image, a button label, a link flag, a target URL and a
 * colour. Fields are mostly set through accessors, but one constructor fills the button label, the
 * link flag and the URL in a single call.
 */
package com.brinoto.manage.bean;

public class AccountAdValueBean {
	private String imgUrl;
	private String islink;
	private String buttonName;
	private boolean fromWeb = true;
	private String linkUrl ;
	private String colour;
	public boolean isFromWeb() {
		return fromWeb;
	}
	public void setFromWeb(boolean fromWeb) {
		this.fromWeb = fromWeb;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getIslink() {
		return islink;
	}
	public void setIslink(String islink) {
		this.islink = islink;
	}
	public String getButtonName() {
		return buttonName;
	}
	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}
	
	/**
	 * The boolean argument goes into fromWeb, not into the String islink field, which stays null
	 * here. Because this is the only declared constructor, Java provides no implicit no-argument
	 * one.
	 */
	public AccountAdValueBean(String buttonName, boolean islink, String url) {
		this.buttonName = buttonName;
		this.fromWeb = islink;
		linkUrl = url;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getColour() {
		return colour;
	}
	public void setColour(String colour) {
		this.colour = colour;
	}

}
