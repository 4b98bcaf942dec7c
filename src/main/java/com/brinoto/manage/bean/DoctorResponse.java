/*
 * Groups what a doctor-facing view shows about one user's message: account, chat channel,
 * update-type label and color, messages, time, the list of discomfort symptoms and the user's
 * profile details.
 */
package com.brinoto.manage.bean;

import java.util.Date;
import java.util.List;

/**
 * Declares no methods and no constructor beyond the default, so its private fields can only be
 * filled or read through reflection.
 */
public class DoctorResponse {

    /**
     * 账号标识
     */
    private Long accountId;
    
    /**
     * 聊天频道
     */
    private String channelName;
    
    /**
     * 医生更新类型名称
     */
    private String typeName;
    
    /**
     * 医生更新类型名称标签颜色
     */
    private String typeColor;
    
    /**
     * 可期效果
     */
    private String expectMessage;
    /**
     * 问题留言
     */
    private String chatMessage;
    
    /**
     * 填写时间
     */
    private Date chatTime;
    
    /**
     * 不适症状
     */
    private List<String> impressions;
    
    /**
     * 基本信息
     */
    private String info;
    
    /**
     * 用户头像
     */
    private String userPhoto;
    
    /**
     * 用户昵称
     */
    private String nickName;
}
