/*
 * Retrofit service that posts a JSON array of asset group ids and gets back a list of vehicle
 * entries for those groups.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.responses.fm.GetVehiclesInAGroupResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface GetVehiclesInAGroupInterface {
    @POST("/rest/asset/groups/vehicles")
    void findAllAssets(@Body List<Long> assetGroupIds, Callback<List<GetVehiclesInAGroupResponse>> response);
}
