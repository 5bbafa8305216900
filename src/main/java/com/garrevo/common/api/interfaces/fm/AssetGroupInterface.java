/*
 * Retrofit service that posts a group query and returns the matching asset groups asynchronously
 * through a callback.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.requests.fm.AssetGroupRequest;
import com.garrevo.common.api.responses.fm.AssetGroupResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface AssetGroupInterface {
    /**
     * The reply is parsed as a JSON list, one entry per group.
     */
    @POST("/rest/asset/group/list")
    void findAssetGroups(@Body AssetGroupRequest request, Callback<List<AssetGroupResponse>> response);
}
