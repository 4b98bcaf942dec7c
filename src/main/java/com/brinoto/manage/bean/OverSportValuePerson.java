/*
 * Holds the progress, scores and surpass values that OverSportPerson carries as its info. All
 * three are Strings, so callers parse any number themselves, and each stays null until its setter
 * runs.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class OverSportValuePerson implements Serializable
{
    private String progress;
    private String scores;
    private String surpass;

    public String getProgress()
    {
        return progress;
    }

    public void setProgress(String progress)
    {
        this.progress = progress;
    }

    public String getScores()
    {
        return scores;
    }

    public void setScores(String scores)
    {
        this.scores = scores;
    }

    public String getSurpass()
    {
        return surpass;
    }

    public void setSurpass(String surpass)
    {
        this.surpass = surpass;
    }
}
