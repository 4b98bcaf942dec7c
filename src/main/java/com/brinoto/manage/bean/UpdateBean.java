/*
 * Describes one available app version as plain fields for the caller to compare and act on. Apart
 * from the primitive defaults of 0, nothing is initialized or validated.
 */
package com.brinoto.manage.bean;

/**
 *更新实体类
 */
public class UpdateBean {
    /**
     * Stored as given; it may be null.
     */
    private String app_path;
    //version_desc：版本说明，
    private String version_desc;
    //is_force_update：该版本是否强制更新:1 更新,0为不更新，
    private int is_force_update;
    //version_name：版本名称，
    private String version_name;
    //version_no：客户端版本号，
    private int version_no;

    public String getApp_path() {
        return app_path;
    }

    public void setApp_path(String app_path) {
        this.app_path = app_path;
    }

    public String getVersion_desc() {
        return version_desc;
    }

    public void setVersion_desc(String version_desc) {
        this.version_desc = version_desc;
    }

    /**
     * An int rather than a boolean, so values other than 1 or 0 pass through unchecked. An unset
     * field reads as 0.
     */
    public int getIs_force_update() {
        return is_force_update;
    }

    public void setIs_force_update(int is_force_update) {
        this.is_force_update = is_force_update;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    /**
     * The number to compare against the installed version. It is 0 until set, independent of
     * version_name.
     */
    public int getVersion_no() {
        return version_no;
    }

    public void setVersion_no(int version_no) {
        this.version_no = version_no;
    }
}
