/*
 * Carries one notice or broadcast record, with its title, content, creation time and a read flag.
 * Defaults are set for createUserName and isRead. The other object fields stay null until set, and
 * createTime stays 0.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class SystemBean implements Serializable {

    /**
     * This fixed version keeps serialized forms compatible only while the field layout stays
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    public String getOnlyId() {
        return onlyId;
    }

    public void setOnlyId(String onlyId) {
        this.onlyId = onlyId;
    }

    private String onlyId;
    /**
     * A primitive, so an unset time reads as 0, unlike the boxed broadcastId and broadcastType,
     * which read as null.
     */
    private long createTime;
    private String title;
    private String content;
    /**
     * Starts empty rather than null, so callers can use it without a null check unless null is set
     * explicitly.
     */
    private String createUserName = "";
    private Long broadcastId;
    private Integer broadcastType;
    /**
     * 1：已读
     * 0：未读
     */
    private int isRead = 1;

    /**
     * Defaults to 1, so a new record counts as read until setIsRead(0) is called. Other values are
     * accepted without a check.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public Long getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(Long broadcastId) {
        this.broadcastId = broadcastId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public Integer getBroadcastType() {
        return broadcastType;
    }

    public void setBroadcastType(Integer broadcastType) {
        this.broadcastType = broadcastType;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }
}
