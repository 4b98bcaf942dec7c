/*
 * Bundles a weight, a title, a clock-in flag and a list of ReduceDetailDto stage entries; every
 * scalar is a String and every field is null until set.
 */
package com.brinoto.manage.bean;

import java.util.List;

/**
 * Description: 瘦身详情数据Bean
 */
public class ReduceDetailBean {
    private String current_weight;//当前体重
    private List<ReduceDetailDto> list;//阶段数据集合


    private String title;
    /**
     * Compare as a string, for example "1".equals(getIs_clock()), which also handles the null held
     * before the flag is set.
     */
    private String is_clock; //是否打卡 1已打卡 0 未打卡

    public String getCurrent_weight() {
        return current_weight;
    }

    public void setCurrent_weight(String current_weight) {
        this.current_weight = current_weight;
    }

    public List<ReduceDetailDto> getList() {
        return list;
    }

    public void setList(List<ReduceDetailDto> list) {
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_clock() {
        return is_clock;
    }

    public void setIs_clock(String is_clock) {
        this.is_clock = is_clock;
    }
}
