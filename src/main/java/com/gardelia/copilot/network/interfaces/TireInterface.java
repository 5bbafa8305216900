/*
 * Declares one Retrofit GET call without parameters, whose reply is parsed as a
 * PreviousTireResponse.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.network.responses.PreviousTireResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface TireInterface {
    @GET("rest/wo/tire/status")
    Call<PreviousTireResponse> getPreviousTire();
}
