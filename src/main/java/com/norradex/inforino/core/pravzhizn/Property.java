/*
 * Name and value pair for a product property, read from NAME and VALUE or built directly.
 */
package com.norradex.inforino.core.pravzhizn;

import com.google.gson.annotations.SerializedName;

public class Property {
    @SerializedName("NAME")
    public String title;
    @SerializedName("VALUE")
    public String value;

    public Property() {}

    public Property(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
