/*
 * Holds a Gson-parsed list of events and a map of photo strings grouped under Long keys.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.Event;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class EventsDto {
    @Expose
    @SerializedName("events")
    private List<Event> mEvents;

    /**
     * Gson turns the JSON object's string keys into Long. Each value is a list of strings.
     */
    @Expose
    @SerializedName("photos")
    protected Map<Long, List<String>> mPhotos;

    public List<Event> getEvents() {
        return mEvents;
    }

    public Map<Long, List<String>> getPhotos() {
        return mPhotos;
    }
}
