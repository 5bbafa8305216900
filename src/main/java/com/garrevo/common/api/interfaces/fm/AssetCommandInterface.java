/*
 * Retrofit service with one asynchronous call that posts an asset command request and hands the
 * parsed reply to a callback.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.requests.fm.AssetCommandRequest;
import com.garrevo.common.api.responses.fm.AccountListResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface AssetCommandInterface {
    @POST("/rest/asset/control")
    void sendCommand(@Body AssetCommandRequest request, Callback<AccountListResponse> response);
}
