/*
 * Holds one schedule payload read by Gson: the event list with its lookup lists of types, places,
 * catalog entries and additional parameters, plus a map of photo string lists keyed by a Long.
 * Gson fills the fields through their @SerializedName keys and the getters return them as read.
 * Nothing here links the lists to each other or checks them, and any key missing from the JSON
 * leaves its field null.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.ScheduleEvent;
import com.norradex.inforino.core.database.ScheduleEventCatalog;
import com.norradex.inforino.core.database.ScheduleEventParams;
import com.norradex.inforino.core.database.ScheduleEventPlaces;
import com.norradex.inforino.core.database.ScheduleEventType;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class FullScheduleDto {

    /**
     * The map is read as given; no check ties its keys to ids in the other lists.
     */
    @SerializedName("photos")
    protected Map<Long, List<String>> mPhotos;
    @SerializedName("schedule")
    protected List<ScheduleEvent> mEvents;
    @SerializedName("types")
    protected List<ScheduleEventType> mTypes;
    @SerializedName("places")
    protected List<ScheduleEventPlaces> mPlaces;
    @SerializedName("catalog")
    protected List<ScheduleEventCatalog> mCatalog;
    /**
     * Comes from the JSON key "additional" but is returned by getParams.
     */
    @SerializedName("additional")
    protected List<ScheduleEventParams> mParams;


    public List<ScheduleEvent> getEvents() {
        return mEvents;
    }

    public List<ScheduleEventType> getTypes() {
        return mTypes;
    }

    public List<ScheduleEventPlaces> getPlaces() {
        return mPlaces;
    }

    public List<ScheduleEventParams> getParams() {
        return mParams;
    }

    public List<ScheduleEventCatalog> getCatalog() {
        return mCatalog;
    }

    public Map<Long, List<String>> getPhotos() {
        return mPhotos;
    }


}
