/*
 * Gson model of one day's entry in a time-slot reply, used as the value type of
 * TimeSlotResponse.daySlots. All its fields are boxed, so each stays null when its key is absent.
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DaySlotsResponse {
    @SerializedName("day")
    public Integer day;

    @SerializedName("arTimeSlots")
    public ArrayList<String> timeSlots = null;

    @SerializedName("isSaturday")
    public Boolean saturday;

    @SerializedName("isSunday")
    public Boolean sunday;

    @SerializedName("isWeekend")
    public Boolean weekend;
}
