/*
 * Holds one addresses response: saved addresses, delivery polygons, farmers and work schedules
 * keyed by id, filled by Gson and exposed through getters that return the same list and map
 * instances.
 */
package com.norradex.inforino.core.api.v2;

import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.DeliveryPolygon;
import com.norradex.inforino.core.database.Farmer;
import com.norradex.inforino.core.database.WorkSchedule;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class AddressesDto {
    @Expose
    @SerializedName("addresses")
    private List<Address> mAddresses;

    @Expose
    @SerializedName("regions")
    private List<DeliveryPolygon> mPolygons;

    @Expose
    @SerializedName("farmers")
    private List<Farmer> mFarmers;

    /**
     * JSON object keys are strings; Gson parses each into a Long key, so a key "42" maps to 42L
     * and a non-numeric key makes parsing fail.
     */
    @Expose
    @SerializedName("work_schedules")
    private Map<Long, List<WorkSchedule>> mSchedules;

    public List<Address> getAddresses() {
        return mAddresses;
    }

    public List<DeliveryPolygon> getPolygons() {
        return mPolygons;
    }

    public List<Farmer> getFarmers() {
        return mFarmers;
    }

    public Map<Long, List<WorkSchedule>> getSchedule() {
        return mSchedules;
    }
}
