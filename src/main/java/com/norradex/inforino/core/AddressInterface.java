/*
 * Declares read-only accessors for an address entry: id, title, photo, street address, subway,
 * coordinates and work schedule.
 */
package com.norradex.inforino.core;

import com.norradex.inforino.core.database.WorkSchedule;

import java.util.List;

public interface AddressInterface {

    Long getId();
    String getTitle();
    String getPhoto();
    String getAddress();
    String getSubway();
    Float getLatitude();
    Float getLongitude();
    List<WorkSchedule> getSchedule();
}
