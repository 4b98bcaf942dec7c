/*
 * Holds a topic's like flag, collection flag and comment count; the booleans start false and the
 * count starts at 0.
 */
package com.brinoto.manage.bean;

/**
 * 点赞收藏bean.
 */
public class NewTopicInfoValueBean {
    /**
     * The accessors are isPraise and setPraise, so bean tools see the property as praise, not
     * isPraise.
     */
    private boolean isPraise;

    private boolean isCollection;

    private int comments;

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }
}
