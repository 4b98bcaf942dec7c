/*
 * Carries one doctor's profile together with a summary of the latest chat. Because it is
 * Serializable, it can be passed between screens in an Intent or Bundle.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

/**
 * A doctor and the latest chat with him.
 * typeColor is hex without '#'; chatTime is epoch ms (0/-1: none);
 * chatContentType 1 image, 2 voice, 3 sticker, other text.
 */
public class AdverDoctor implements Serializable {
	/**
	 * Kept at 1L so stored or passed copies stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Long, so a missing id stays null rather than reading as 0.
	 */
	private Long accountId;
	private String nickName;
	private String userPhoto;
	private String typeName;
	private String typeColor;
	/**
	 * This field and the chat fields have getters only, so they are set by reflection, not by any
	 * code in this class.
	 */
	private int unReadCount;
	private long chatTime;
	private String chatContent;
	private int chatContentType;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypeColor() {
		return typeColor;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public long getChatTime() {
		return chatTime;
	}

	public String getChatContent() {
		return chatContent;
	}

	public int getChatContentType() {
		return chatContentType;
	}
}
