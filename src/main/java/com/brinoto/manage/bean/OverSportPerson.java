/*
 * Wraps a single OverSportValuePerson as info; getInfo returns null until setInfo is called.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class OverSportPerson implements Serializable
{
    private OverSportValuePerson info;

    public OverSportValuePerson getInfo()
    {
        return info;
    }

    public void setInfo(OverSportValuePerson info)
    {
        this.info = info;
    }
}
