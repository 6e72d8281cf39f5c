/*
 * Gathers the event lists of one API reply into a single Gson target: events, event groups,
 * subgroups and teachers. Each getter returns its list as deserialized. Every field carries
 * @Expose, so all four are read even by a Gson that skips unannotated fields. A list missing from
 * the JSON stays null.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.SuruzEvent;
import com.norradex.inforino.core.database.SuruzEventGroup;
import com.norradex.inforino.core.database.SuruzEventSubgroup;
import com.norradex.inforino.core.database.SuruzEventTeacher;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuruzEvents {
    @SerializedName("events")
    @Expose
    private List<SuruzEvent> mEvents;

    @SerializedName("event_groups")
    @Expose
    private List<SuruzEventGroup> mEventGroups;

    @SerializedName("event_subgroups")
    @Expose
    private List<SuruzEventSubgroup> mEventSubgroups;

    @SerializedName("event_teachers")
    @Expose
    private List<SuruzEventTeacher> mEventTeachers;

    public List<SuruzEvent> getEvents() {
        return mEvents;
    }

    public List<SuruzEventGroup> getEventGroups() {
        return mEventGroups;
    }

    public List<SuruzEventSubgroup> getEventSubgroups() {
        return mEventSubgroups;
    }

    public List<SuruzEventTeacher> getEventTeachers() {
        return mEventTeachers;
    }
}
