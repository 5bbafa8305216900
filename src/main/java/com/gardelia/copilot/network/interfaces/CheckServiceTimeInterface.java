/*
 * Declares a Retrofit GET call that sends an odometer reading as a query string and yields a
 * CheckServiceTimeResponse.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.network.responses.CheckServiceTimeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CheckServiceTimeInterface {
    @GET("rest/wo/calc/checkServiceTime")
    Call<CheckServiceTimeResponse> getServiceTime(@Query("odometer") String odometer);
}
