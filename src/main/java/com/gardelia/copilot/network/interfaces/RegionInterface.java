/*
 * Declares two Retrofit GET calls without parameters: one returns region data, and the other
 * returns the generic TIME_PERIODS parameter list.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.network.responses.RegionResponse;
import com.gardelia.copilot.network.responses.TimePeriodResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RegionInterface {
    @GET("rest/prm/region")
    Call<RegionResponse> region();

    @GET("rest/prm/generic/TIME_PERIODS")
    Call<TimePeriodResponse> timePeriods();
}
