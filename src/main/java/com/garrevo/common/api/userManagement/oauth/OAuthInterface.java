/*
 * Declares the asynchronous Retrofit endpoints for login, one-time-password login steps, token
 * validation, device registration and logout. Each method returns at once, and its result or
 * failure arrives in the given Callback.
 */
package com.garrevo.common.api.userManagement.oauth;

import com.garrevo.common.api.userManagement.BaseResponse;
import com.garrevo.common.api.userManagement.TokenResponse;
import com.garrevo.common.api.userManagement.oauth.requests.OAuthDeviceRequest;
import com.garrevo.common.api.userManagement.oauth.requests.OAuthOTPRequest;
import com.garrevo.common.api.userManagement.oauth.requests.OAuthRequest;
import com.garrevo.common.api.userManagement.oauth.requests.OAuthTokenCheckRequest;
import com.garrevo.common.api.userManagement.oauth.responses.OAuthOTPResponse;
import com.garrevo.common.api.userManagement.oauth.responses.OAuthResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface OAuthInterface {
    @GET("/umng/logout")
    void logout(Callback<BaseResponse> callback);


    /**
     * These three methods post to the same flow path. They differ only in the body they send and
     * the response type that Gson parses: a plain login, a login expecting an OTP challenge, and
     * the OTP answer that carries the otpToken from the previous step.
     */
    @POST("/umng/oauth/flow")
    void oauthFlow(@Body OAuthRequest loginRequest, Callback<OAuthResponse> callback);

    @POST("/umng/oauth/flow")
    void oauthOTPFlow(@Body OAuthRequest loginRequest, Callback<OAuthOTPResponse> callback);

    @POST("/umng/oauth/flow")
    void oauthValidateOTPFlow(@Body OAuthOTPRequest loginOTPRequest, Callback<OAuthResponse> callback);


    /**
     * Sends the token as a path segment. validatePostOAuth sends the same check with the token in
     * a JSON body instead.
     */
    @GET("/umng/oauth/tokenInfo/{token}")
    void validateOAuth(@Path("token") String token, Callback<TokenResponse> callback);

    @POST("/umng/oauth/tokenInfo")
    void validatePostOAuth(@Body OAuthTokenCheckRequest checkTokenRequest, Callback<TokenResponse> callback);


    /**
     * Registers the device details of the signed-in user, such as its push token and platform.
     */
    @POST("/umng/rest/me/device")
    void oauthMyDevice(@Body OAuthDeviceRequest oAuthDeviceRequest, Callback<BaseResponse> callback);
}
