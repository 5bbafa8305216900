/*
 * Retrofit service that posts an array of strings as the request body and receives asset details
 * asynchronously.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.responses.fm.AssetInfoResponse;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface AssetInfoInterface {
    /**
     * The reply is a list of maps from string keys to AssetInfoResponse values.
     */
    @POST("/rest/asset/eventSource/mobile")
    void findAssetInfo(@Body String[] query, Callback<List<Map<String, AssetInfoResponse>>> callback);
}
