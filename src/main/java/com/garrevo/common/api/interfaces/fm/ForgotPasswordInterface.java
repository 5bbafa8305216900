/*
 * Retrofit service with two password-recovery posts, one to the forgot path and one to the reset
 * path, each with its own request type and a shared StatusResponse reply.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.requests.fm.ForgotPasswordRequest;
import com.garrevo.common.api.requests.fm.ResetPasswordRequest;
import com.garrevo.common.api.responses.fm.StatusResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ForgotPasswordInterface {
    @POST("/rest/user/forgot/password")
    void forgotPassword(@Body ForgotPasswordRequest request, Callback<StatusResponse> response);

    @POST("/rest/user/reset/password")
    void resetPassword(@Body ResetPasswordRequest request, Callback<StatusResponse> response);
}
