/*
 * Gson model of a time-slot reply, holding a day range, weekend flags, a top-level slot list and
 * per-day DaySlotsResponse entries keyed by string. Primitive fields whose keys are absent read as
 * 0 or false.
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class TimeSlotResponse {
    @SerializedName("minDay")
    public int minDay;

    @SerializedName("maxDay")
    public int maxDay;

    @SerializedName("hasSunday")
    public boolean hasSunday;

    @SerializedName("hasSaturday")
    public boolean hasSaturday;

    @SerializedName("minDayStartIndex")
    public int minDayStartIndex;

    @SerializedName("arTimeSlots")
    public List<String> timeSlots;

    @SerializedName("daySlots")
    public HashMap<String, DaySlotsResponse> daySlots;
}
