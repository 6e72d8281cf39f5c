/*
 * Groups the three lists a schedule response carries (categories, types and appointments), each
 * filled by Gson from its named key and returned as is by its getter, using types from the
 * database package.
 */
package com.norradex.inforino.core.api.dto;

import com.norradex.inforino.core.database.Appointment;
import com.norradex.inforino.core.database.ScheduleCategory;
import com.norradex.inforino.core.database.ScheduleType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleDto {
    @SerializedName("categories")
    private List<ScheduleCategory> mCategories;

    @SerializedName("types")
    private List<ScheduleType> mTypes;

    @SerializedName("schedule")
    private List<Appointment> mSchedule;

    public List<ScheduleCategory> getCategories() {
        return mCategories;
    }

    public List<ScheduleType> getTypes() {
        return mTypes;
    }

    public List<Appointment> getSchedule() {
        return mSchedule;
    }
}
