/*
 * Holds one chat message: sender, content, type, two timestamps, audio length, send state, an
 * ownership flag and the local media path.
 */
package com.brinoto.manage.bean;

/**
 * A chat message. contentType 1 image, 2 voice; times are epoch ms; localPath is the local media file.
 */
public class HealthMsgDetailEntity {
	/**
	 * fromId has a getter but no setter, so only reflection can fill it.
	 */
	private String fromId;
	private String content;
	private int contentType;
	/**
	 * createTime and insertTime are stored separately, and nothing here keeps them consistent.
	 */
	private long createTime;
	private long insertTime;
	/**
	 * audioTime is a plain int; this class fixes no unit for it.
	 */
	private int audioTime;
	/**
	 * sendState and forSelf are ints whose values are not restricted here, so any number is
	 * stored.
	 */
	private int sendState;
	private int forSelf;
	private String localPath;

	public String getFromId() {
		return fromId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	public int getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getForSelf() {
		return forSelf;
	}

	public void setForSelf(int forSelf) {
		this.forSelf = forSelf;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
