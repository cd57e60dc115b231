/*
 * Holds one event as Gson maps it from JSON, using the keys named in @SerializedName. Java fields
 * can be renamed freely, but changing an annotation's key breaks the mapping. All four values stay
 * strings, with no parsing or checks.
 */
package com.fenmemex.schoolerp.myevents;

import com.google.gson.annotations.SerializedName;

/**
 * One event: name, from and to dates as yyyy-MM-dd strings, and Holiday "1" (yes) or "0" (no).
 */
public class EventModel {

    /**
     * These keys must match the JSON field names exactly, including their case.
     */
    @SerializedName("Eventname")
    String eventname;
    @SerializedName("Eventfromdate")
    String eventfromdate;
    @SerializedName("Eventtodate")
    String eventtodate;
    @SerializedName("Holiday")
    String holiday;

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getEventfromdate() {
        return eventfromdate;
    }

    public void setEventfromdate(String eventfromdate) {
        this.eventfromdate = eventfromdate;
    }

    public String getEventtodate() {
        return eventtodate;
    }

    public void setEventtodate(String eventtodate) {
        this.eventtodate = eventtodate;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

}
