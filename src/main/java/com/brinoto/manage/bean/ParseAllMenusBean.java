/*
 * Wraps a list of AllMenusBean as data; the list is null, not empty, until setData runs.
 */
package com.brinoto.manage.bean;

import java.util.List;

public class ParseAllMenusBean
{
    private List<AllMenusBean> data = null;

    public List<AllMenusBean> getData()
    {
        return data;
    }

    public void setData(List<AllMenusBean> data)
    {
        this.data = data;
    }


}
