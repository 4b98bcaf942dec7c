/*
 * Carries the summary of a weight-loss plan: remaining days, weight still to lose, current weight
 * and state, base BMI and constitution with their prompt texts, the current stage, a week value
 * and a nested ChartDto. Every scalar, including numbers and the stage code, is held as a String,
 * so callers parse and compare text themselves. There is no logic here: each setter overwrites its
 * field and each getter returns it, null until set.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class ReduceChartHomeMsgResponse implements Serializable {
    private String surplus_days;//瘦身剩余天数
    private String target_kg;//目标还需要减少的体重量
    private String current_weight;//当前体重
    private String weight_state;//体重状态
    /**
     * Returned by reference and null until setChartDto runs, so code that draws the chart must
     * check it first.
     */
    private ChartDto chartDto;
    private String base_bmi;//基础体质得bmi
    private String constitution;//体质
    private String base_prompt_text;//基础描述
    /**
     * Compare the stage as text, for example "2".equals(getCurrent_stage()), which also copes with
     * the null held before the stage is set.
     */
    private String current_stage;//当前体重状态 参数1 （1 筹备期 2 强化期 3 巩固期）
    private String current_prompt_text;//当前体重描述
    private String weeks;

    public String getSurplus_days() {
        return surplus_days;
    }

    public void setSurplus_days(String surplus_days) {
        this.surplus_days = surplus_days;
    }

    public String getTarget_kg() {
        return target_kg;
    }

    public void setTarget_kg(String target_kg) {
        this.target_kg = target_kg;
    }

    public String getCurrent_weight() {
        return current_weight;
    }

    public void setCurrent_weight(String current_weight) {
        this.current_weight = current_weight;
    }

    public String getWeight_state() {
        return weight_state;
    }

    public void setWeight_state(String weight_state) {
        this.weight_state = weight_state;
    }

    public ChartDto getChartDto() {
        return chartDto;
    }

    public void setChartDto(ChartDto chartDto) {
        this.chartDto = chartDto;
    }

    public String getBase_bmi() {
        return base_bmi;
    }

    public void setBase_bmi(String base_bmi) {
        this.base_bmi = base_bmi;
    }

    public String getConstitution() {
        return constitution;
    }

    public void setConstitution(String constitution) {
        this.constitution = constitution;
    }

    public String getBase_prompt_text() {
        return base_prompt_text;
    }

    public void setBase_prompt_text(String base_prompt_text) {
        this.base_prompt_text = base_prompt_text;
    }

    public String getCurrent_stage() {
        return current_stage;
    }

    public void setCurrent_stage(String current_stage) {
        this.current_stage = current_stage;
    }

    public String getCurrent_prompt_text() {
        return current_prompt_text;
    }

    public void setCurrent_prompt_text(String current_prompt_text) {
        this.current_prompt_text = current_prompt_text;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }
}
