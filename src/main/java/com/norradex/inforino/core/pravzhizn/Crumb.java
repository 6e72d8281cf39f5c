/*
 * One breadcrumb step, read from the ID and NAME keys.
 */
package com.norradex.inforino.core.pravzhizn;

import com.google.gson.annotations.SerializedName;

public class Crumb {
    @SerializedName("ID")
    public Long categoryId;
    @SerializedName("NAME")
    public String title;
}
