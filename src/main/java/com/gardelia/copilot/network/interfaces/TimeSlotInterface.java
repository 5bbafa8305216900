/*
 * Declares one Retrofit GET call that fetches time slots for the work order subtype given as a
 * query value.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.network.responses.TimeSlotResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TimeSlotInterface {
    @GET("rest/prm/timeSlots")
    Call<TimeSlotResponse> getTimeSlot(@Query("workOrderSubType") String workOrderSubType);
}
