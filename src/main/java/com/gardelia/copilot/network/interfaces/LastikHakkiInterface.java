/*
 * Declares one Retrofit GET call that passes a tire type as a query value and returns a
 * LastikHakkiResponse.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.network.responses.LastikHakkiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LastikHakkiInterface {
    @GET("rest/wo/tire/tireLeft")
    Call<LastikHakkiResponse> tire(@Query("tireType") String type);
}
