/*
 * Pairs a list of ReportValueBean entries with a titpic string; both are null until set, and Java
 * serialization needs the assigned list and its elements to be serializable.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.List;

public class ReportBean implements Serializable {
    private List<ReportValueBean> data;
    private String titpic;

    public List<ReportValueBean> getData() {
        return data;
    }

    public void setData(List<ReportValueBean> data) {
        this.data = data;
    }

    public String getTitpic() {
        return titpic;
    }

    public void setTitpic(String titpic) {
        this.titpic = titpic;
    }
}
