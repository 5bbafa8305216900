/*
 * Retrofit service for the user session: verifying credentials, opening a session, creating a user
 * device token, and two forms of logout.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.requests.fm.SessionRequest;
import com.garrevo.common.api.responses.fm.AccountListResponse;
import com.garrevo.common.api.responses.fm.SessionResponse;
import com.garrevo.common.api.responses.fm.TokenResponse;
import com.garrevo.common.api.userManagement.annotation.HTTP_DELETE;
import com.garrevo.common.api.userManagement.oauth.requests.OAuthDeviceInfoRequest;
import com.garrevo.common.api.userManagement.oauth.requests.OAuthDeviceRequest;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.POST;

public interface SessionInterface {
    /**
     * Verification returns an account list, separate from the session that loginWithAccountInfo
     * opens with the same request type.
     */
    @POST("/rest/user/verify/list")
    void loginWithCredentials(@Body SessionRequest request, Callback<AccountListResponse> response);

    @POST("/rest/user/session")
    void loginWithAccountInfo(@Body SessionRequest request, Callback<SessionResponse> response);

    /**
     * This plain DELETE on the session path sends no body.
     */
    @DELETE("/rest/user/session")
    void logout(Callback<TokenResponse> response);

    /**
     * Carries an OAuthDeviceInfoRequest body, unlike logout, and is marked with HTTP_DELETE rather
     * than Retrofit's DELETE.
     */
    @HTTP_DELETE
    void logoutWithMobileId(@Body OAuthDeviceInfoRequest request, Callback<TokenResponse> response);

    @POST("/rest/user/token")
    void createUserDevice(@Body OAuthDeviceRequest request, Callback<TokenResponse> response);
}
