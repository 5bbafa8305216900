/*
 * Declares Retrofit calls for driver sign-in and account upkeep. login and forgotPassword post
 * request bodies and parse both replies as AccountModel, and changePassword posts a new password.
 * The other two are GET calls that take no arguments.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.model.accountmodel.AccountModel;
import com.gardelia.copilot.model.accountmodel.VideoModel;
import com.gardelia.copilot.network.requests.ChangePasswordRequest;
import com.gardelia.copilot.network.requests.ForgotPasswordRequest;
import com.gardelia.copilot.network.requests.LoginRequest;
import com.gardelia.copilot.network.responses.ChangePasswordResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LoginInterface {
    @POST("oauth/driver/mobile/login")
    Call<AccountModel> login(@Body LoginRequest request);

    @POST("oauth/driver/mobile/forgotPassword")
    Call<AccountModel> forgotPassword(@Body ForgotPasswordRequest request);

    @POST("rest/user/changePassword")
    Call<ChangePasswordResponse> changePassword(@Body ChangePasswordRequest request);

    /**
     * Takes no parameters, and its reply is parsed as AccountModel, the same type login returns.
     */
    @GET("rest/process/clearAllTasks")
    Call<AccountModel> clearTasks();

    /**
     * Fetches video data with no parameters and parses the reply as VideoModel.
     */
    @GET("doc/view/video")
    Call<VideoModel> getVideo();
}
