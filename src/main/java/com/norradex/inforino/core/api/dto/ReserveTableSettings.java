/*
 * Configures a table reservation form from JSON: three status messages, three optional titles each
 * paired with a show flag, and visible and required flags for name, phone, date, time, persons and
 * comment. Date, time, persons and comment also get hint text. The flags are boxed Booleans, so a
 * key missing from the JSON leaves null rather than false, and readers must handle null before
 * unboxing.
 */
package com.norradex.inforino.core.api.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReserveTableSettings {
    /**
     * The sending, success and failure messages are plain texts; nothing in this class chooses
     * among them.
     */
    @SerializedName("message_failure")
    @Expose
    public String message_failure;
    @SerializedName("message_success")
    @Expose
    public String message_success;
    @SerializedName("message_sending")
    @Expose
    public String message_sending;

    @SerializedName("lead_title")
    @Expose
    public String lead_title;
    /**
     * Each *_show flag pairs with the title just above it.
     */
    @SerializedName("lead_title_show")
    @Expose
    public Boolean lead_title_show;

    @SerializedName("order_title")
    @Expose
    public String order_title;
    @SerializedName("order_title_show")
    @Expose
    public Boolean order_title_show;

    @SerializedName("address_title")
    @Expose
    public String address_title;
    @SerializedName("address_title_show")
    @Expose
    public Boolean address_title_show;

    /**
     * Name and phone have visible and required flags but no hint field, unlike date, time, persons
     * and comment.
     */
    @SerializedName("name_visible")
    @Expose
    public Boolean name_visible;
    @SerializedName("name_required")
    @Expose
    public Boolean name_required;

    @SerializedName("phone_visible")
    @Expose
    public Boolean phone_visible;
    @SerializedName("phone_required")
    @Expose
    public Boolean phone_required;

    @SerializedName("date_visible")
    @Expose
    public Boolean date_visible;
    @SerializedName("date_required")
    @Expose
    public Boolean date_required;
    @SerializedName("date_hint")
    @Expose
    public String date_hint;

    @SerializedName("time_visible")
    @Expose
    public Boolean time_visible;
    @SerializedName("time_required")
    @Expose
    public Boolean time_required;
    @SerializedName("time_hint")
    @Expose
    public String time_hint;

    @SerializedName("persons_visible")
    @Expose
    public Boolean persons_visible;
    @SerializedName("persons_required")
    @Expose
    public Boolean persons_required;
    @SerializedName("persons_hint")
    @Expose
    public String persons_hint;

    @SerializedName("comment_visible")
    @Expose
    public Boolean comment_visible;
    @SerializedName("comment_required")
    @Expose
    public Boolean comment_required;
    @SerializedName("comment_hint")
    @Expose
    public String comment_hint;

    /**
     * Text for the submit control, kept as sent in the JSON.
     */
    @SerializedName("submit_text")
    @Expose
    public String submit_text;



}
