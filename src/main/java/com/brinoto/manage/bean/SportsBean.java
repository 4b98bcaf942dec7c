/*
 * Holds one exercise entry as plain text fields, with a getter and setter for each. Nothing here
 * parses, checks or converts a value, and no field has an initializer, so each getter returns null
 * until its setter runs. The upper-case field and accessor names line up with the upper-case keys
 * in the sample record above.
 */
package com.brinoto.manage.bean;

public class SportsBean {
    /**
     * "ID": "454", //ID序号
     * "CATALOG": "(静脉流动性相关)", //分类
     * "ITEM": "走路", //运动项目
     * "CODE": "A5000228", //运动项目编码
     * "PIYIN": "zoulu",//拼音
     * "PIYIN_INDEX": "Z", //拼音索引 
     * "ITEM_TITLE": "郊外走路", //当前运动项目名称
     * "applicable": "小腿静脉曲张", //适用
     * "frequency": "一周三次", //频率
     * "calorie": "5.1千卡/公里", //消耗
     * "duration": "11～30分钟",//持续
     * "effect": "运动原理同网球运动", //效果
     * "motion": "欢快", //动感
     * "strength": "<span align='right' id='rightFixed'>中等强度</span>", //强度
     * "attention": "注意事项：<br>·郊外步行：（步行强度），持续11\~30分钟，每周3次。<br>\n·街头漫步：（步行强度），持续11\~30分钟，每周3次。<br>\n·散步：（步行强度），持续11\~30分钟，每周3次。<br>",  //事项
     * "creator": "创0000000", //创建者
     * "img1": "http://images.example/yundong/z/454.png", 
     * "img2": "", 
     * "img3": ""
     */

    private String ID, calorie, effect, frequency, duration, CODE, CATALOG, ITEM, PIYIN, PIYIN_INDEX, ITEM_TITLE, applicable, motion, strength, attention, creator, img1, img2, img3;

    /**
     * Holds whatever string was set, with no check that it is numeric, even though the sample
     * shows digits.
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * The sample shows this as free text with a unit attached, so a caller doing arithmetic must
     * parse the number out itself.
     */
    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The code is stored as given; two entries may share a value, since nothing here enforces
     * uniqueness.
     */
    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getCATALOG() {
        return CATALOG;
    }

    public void setCATALOG(String CATALOG) {
        this.CATALOG = CATALOG;
    }

    public String getITEM() {
        return ITEM;
    }

    public void setITEM(String ITEM) {
        this.ITEM = ITEM;
    }

    public String getPIYIN() {
        return PIYIN;
    }

    public void setPIYIN(String PIYIN) {
        this.PIYIN = PIYIN;
    }

    /**
     * The sample shows one capital letter, but the setter accepts any string, including empty or
     * longer ones.
     */
    public String getPIYIN_INDEX() {
        return PIYIN_INDEX;
    }

    public void setPIYIN_INDEX(String PIYIN_INDEX) {
        this.PIYIN_INDEX = PIYIN_INDEX;
    }

    public String getApplicable() {
        return applicable;
    }

    public void setApplicable(String applicable) {
        this.applicable = applicable;
    }

    public String getMotion() {
        return motion;
    }

    public void setMotion(String motion) {
        this.motion = motion;
    }

    /**
     * The sample shows this field carrying an HTML span, so it is stored and returned verbatim,
     * markup included; plain-text display must strip the tags.
     */
    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    /**
     * The sample shows this field with HTML line breaks and escaped tildes, returned unchanged.
     */
    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * The sample shows an image address here and empty strings in img2 and img3. A caller should
     * therefore treat both null and empty as meaning no image.
     */
    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    /**
     * This field is kept separately from ITEM; nothing links the two, so setting one leaves the
     * other unchanged.
     */
    public String getITEM_TITLE() {
        return ITEM_TITLE;
    }

    public void setITEM_TITLE(String ITEM_TITLE) {
        this.ITEM_TITLE = ITEM_TITLE;
    }
}
