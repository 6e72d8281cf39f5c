/*
 * One bonus history entry mapped by Gson: a comment, the signed amount change and the entry's
 * date.
 */
package com.norradex.inforino.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BonusCardHistory {

    @SerializedName("comment")
    @Expose
    public String Comment;

    @SerializedName("change")
    @Expose
    public float Change;

    @SerializedName("date")
    @Expose
    public Date Date;
}
