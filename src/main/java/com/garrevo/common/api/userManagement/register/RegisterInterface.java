/*
 * Declares asynchronous Retrofit endpoints for registering a customer, either through the public
 * customer registration path or through the flow path that supports an OTP step.
 */
package com.garrevo.common.api.userManagement.register;

import com.garrevo.common.api.userManagement.register.requests.RegisterOTPRequest;
import com.garrevo.common.api.userManagement.register.requests.RegisterRequest;
import com.garrevo.common.api.userManagement.register.responses.RegisterOTPResponse;
import com.garrevo.common.api.userManagement.register.responses.RegisterResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface RegisterInterface {
    @POST("/garenta/public/customer/register")
    void registerGarenta(@Body RegisterRequest request, Callback<RegisterResponse> callback);

    /**
     * These three flow methods share one path and differ only in body and response type. A plain
     * RegisterRequest may come back as RegisterResponse or as an OTP challenge, and the challenge
     * is answered with RegisterOTPRequest.
     */
    @POST("/umng/register/flow")
    void registerFlow(@Body RegisterRequest loginRequest, Callback<RegisterResponse> callback);

    @POST("/umng/register/flow")
    void registerOTPFlow(@Body RegisterRequest loginRequest, Callback<RegisterOTPResponse> callback);

    @POST("/umng/register/flow")
    void registerValidateOTPFlow(@Body RegisterOTPRequest loginOTPRequest, Callback<RegisterResponse> callback);


}
