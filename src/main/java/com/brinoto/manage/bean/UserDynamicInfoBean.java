/*
 * Holds the user's unread counts and point balances as strings. Every field starts at "0", so a
 * getter returns null only if null was set explicitly.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

/**
 * 用户动态信息
 */
public class UserDynamicInfoBean implements Serializable {
    /**
     * The fixed version keeps serialized forms readable only while these fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The counts are strings, not numbers, so callers must parse them before adding or comparing.
     * A non-numeric value set here will only fail at that point. The three point fields are stored
     * independently; no total is computed or checked here.
     */
    private String unread_msg = "0", unread_doctor = "0", unread_friend = "0", unread_comment="0", points_total="0"
            , points_available="0", points_frozen="0";

    public String getUnread_msg() {
        return unread_msg;
    }

    public void setUnread_msg(String unread_msg) {
        this.unread_msg = unread_msg;
    }

    public String getUnread_doctor() {
        return unread_doctor;
    }

    public void setUnread_doctor(String unread_doctor) {
        this.unread_doctor = unread_doctor;
    }

    public String getUnread_friend() {
        return unread_friend;
    }

    public void setUnread_friend(String unread_friend) {
        this.unread_friend = unread_friend;
    }

    public String getUnread_comment() {
        return unread_comment;
    }

    public void setUnread_comment(String unread_comment) {
        this.unread_comment = unread_comment;
    }

    public String getPoints_total() {
        return points_total;
    }

    public void setPoints_total(String points_total) {
        this.points_total = points_total;
    }

    public String getPoints_available() {
        return points_available;
    }

    public void setPoints_available(String points_available) {
        this.points_available = points_available;
    }

    public String getPoints_frozen() {
        return points_frozen;
    }

    public void setPoints_frozen(String points_frozen) {
        this.points_frozen = points_frozen;
    }
}
