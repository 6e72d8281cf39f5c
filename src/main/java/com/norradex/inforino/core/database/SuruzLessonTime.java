/*
 * Holds one lesson-time pair mapped by Gson, with JSON "num" becoming the number and "text" the
 * time, both as strings and without setters.
 */
package com.norradex.inforino.core.database;

import com.google.gson.annotations.SerializedName;

public class SuruzLessonTime {

    @SerializedName("num")
    private String mNumber;
    @SerializedName("text")
    private String mTime;

    public String getTime() {
        return mTime;
    }

    public String getNumber() {
        return mNumber;
    }

}
