/*
 * Describes one course for display: its title, text, category, media link, pricing and counters,
 * plus the teaching doctor's name, title and photo. Besides plain accessors it derives display
 * values from the stored fields. getUrl swaps in fixed text when a check on url fails,
 * getVideoResId turns the isFree code into an Android drawable id, and getVoiceState turns a
 * caller-supplied code and coursePrice into a label. isFree and coursePrice must be set before the
 * two derived methods use them, since both are unboxed there.
 */
package com.brinoto.manage.bean;

import com.brinoto.manage.R;
import com.brinoto.manage.util.Util;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization computes one from the class shape, and
 * adding or changing members changes it.
 */
public class CourseContentDto  implements Serializable {
    
    private Long id;

    /**
     * 课程标题
     */
    private String courseTitle;
    
    /**
     * 课程介绍
     */
    private String courseIntroduction;

    /**
     * 分类id
     */
    private Long categoryId;
    
    /**
     * 课程路径
     */
    private String url;
    
    /**
     * 是否免费
     */
    private Integer isFree;

    /**
     * 是否有付费问答
     */
    private Integer isAnswer;

    /**
     * 问答类型：0,语音，1视频
     */
    private Integer answerType;
    
    /**
     * 付费课程价格
     */
    private Integer coursePrice;
    
    /**
     * 课程购买次数
     */
    private Integer buyNum;
    
    /**
     * 课程浏览次数
     */
    private Integer browseNum;
    
    /**
     * 课程评论数量
     */
    private Integer commentNum;
    
    /**
     * 课程类型
     */
    private Integer courseType;
    
    /**
     * 课程icon地址
     */
    private String iconUrl;
    
    /**
     * 医生名称
     */
    private String doctorName;
    
    /**
     * 医生职称
     */
    private String doctorTitle;
    
    /**
     * 医生照片
     */
    private String doctorIcon;
    
    /**
     * 跳转地址
     */
    private String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorIcon() {
        return doctorIcon;
    }

    public void setDoctorIcon(String doctorIcon) {
        this.doctorIcon = doctorIcon;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseIntroduction() {
        return courseIntroduction;
    }

    public void setCourseIntroduction(String courseIntroduction) {
        this.courseIntroduction = courseIntroduction;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getUrl() {
        // Gives back the stored url only when Util.checkEmpty(url) reports true; otherwise it
        // returns the fixed text "hello", so callers never see the field's value in that case.
        return Util.checkEmpty(url) ? url : "hello";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getIsFree() {
        return isFree;
    }

    public void setIsFree(Integer isFree) {
        this.isFree = isFree;
    }

    public Integer getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(Integer isAnswer) {
        this.isAnswer = isAnswer;
    }

    public Integer getAnswerType() {
        return answerType;
    }

    public void setAnswerType(Integer answerType) {
        this.answerType = answerType;
    }

    public Integer getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(Integer coursePrice) {
        this.coursePrice = coursePrice;
    }

    public Integer getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(Integer buyNum) {
        this.buyNum = buyNum;
    }

    public Integer getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(Integer browseNum) {
        this.browseNum = browseNum;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }

    public Integer getCourseType() {
        return courseType;
    }

    public void setCourseType(Integer courseType) {
        this.courseType = courseType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    /**
     * Maps the isFree code to a tag image: 0, 1 and 5 give free_tag, 2 and 4 give lock_tag, and 3
     * gives pay_tag. Any other value gives 0, which names no drawable; for example, isFree 4
     * yields lock_tag. Comparing the Integer to int literals unboxes it, so a null isFree throws
     * NullPointerException.
     */
    public int getVideoResId() {
        if (isFree == 0 || isFree == 1) {
            return R.drawable.free_tag;
        } else if (isFree == 2 || isFree == 4) {
            return R.drawable.lock_tag;
        } else if (isFree == 3) {
            return R.drawable.pay_tag;
        } else if(isFree == 5){
            return R.drawable.free_tag;
        }
        
        return 0;
    }
    
    /**
     * Works from the isF argument, not from the isFree field: 0 and any code other than 3 or 5
     * keep the default free-listening text, and 5 gives the paid text.
     */
    public String getVoiceState(int isF) {
        String voiceStr="限时免费听";
        if (isF == 0) {
            voiceStr="限时免费听";
        } else if (isF == 3) {
            // coursePrice is divided by 100.0f, so 1990 becomes 19.9 before Util.format2 formats
            // it and the price suffix is appended; a null coursePrice throws NullPointerException
            // on unboxing here.
            voiceStr=Util.format2(((float)(coursePrice/100.0f)))+"元偷偷听";
        } else if (isF == 5) {
            voiceStr="已支付";
        }
        return voiceStr;
    }
}
