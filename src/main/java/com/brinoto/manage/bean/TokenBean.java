/*
 * Stores the fields returned after a successful login as plain data, with no validation or
 * parsing.
 */
package com.brinoto.manage.bean;

/**
 * 登录成功后返回的字段
 */
public class TokenBean {
    private String token,third_id,expire_time;
    /**
     * Defaults to 0 when the response leaves it out.
     */
    private int need_info = 0;

    public int getNeed_info() {
        return need_info;
    }

    public void setNeed_info(int need_info) {
        this.need_info = need_info;
    }

    /**
     * Kept as a string; nothing here converts or compares it against the current time.
     */
    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getThird_id() {
        return third_id;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
