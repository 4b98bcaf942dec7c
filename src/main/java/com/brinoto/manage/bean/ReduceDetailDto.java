/*
 * Describes one stage entry inside ReduceDetailBean.list: a calorie budget and a day count as
 * Strings, a sport title, content, image URL and type, and a list of ReduceDetailImageDto items.
 * Only sport_type has a default, and every other field is null until its setter runs.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.List;

public class ReduceDetailDto implements Serializable {
    private String budget_calories;//运动消耗的卡路里
    private String days;
    /**
     * Java serialization of this object succeeds only when the assigned list and its
     * ReduceDetailImageDto elements are themselves serializable.
     */
    private List<ReduceDetailImageDto> dtos;
    /**
     * Starts as "2", so an entry built without setSport_type still reports "2" instead of null.
     */
    private String sport_type = "2";
    private String sport_content;
    private String sport_title;
    private String sport_img_url;

    public String getSport_img_url() {
        return sport_img_url;
    }

    public void setSport_img_url(String sport_img_url) {
        this.sport_img_url = sport_img_url;
    }

    public String getSport_type() {
        return sport_type;
    }

    public void setSport_type(String sport_type) {
        this.sport_type = sport_type;
    }

    public String getSport_title() {
        return sport_title;
    }

    public void setSport_title(String sport_title) {
        this.sport_title = sport_title;
    }

    public String getSport_content() {
        return sport_content;
    }

    public void setSport_content(String sport_content) {
        this.sport_content = sport_content;
    }

    public String getBudget_calories() {
        return budget_calories;
    }

    public void setBudget_calories(String budget_calories) {
        this.budget_calories = budget_calories;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public List<ReduceDetailImageDto> getDtos() {
        return dtos;
    }

    public void setDtos(List<ReduceDetailImageDto> dtos) {
        this.dtos = dtos;
    }
}
