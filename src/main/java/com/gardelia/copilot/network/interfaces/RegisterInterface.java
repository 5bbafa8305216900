/*
 * Declares one Retrofit POST call that sends a RegisterModel as the JSON body and returns a
 * RegisterResponse.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.model.accountmodel.RegisterModel;
import com.gardelia.copilot.network.responses.RegisterResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RegisterInterface {
    @POST("oauth/driver/mobile/register")
    Call<RegisterResponse> register(@Body RegisterModel request);
}
