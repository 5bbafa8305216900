/*
 * Retrofit service that posts a SessionRequest to the asset deploy-create path, which
 * VehicleInterface.createAssetNew also uses, and returns a SessionResponse.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.requests.fm.SessionRequest;
import com.garrevo.common.api.responses.fm.SessionResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface UserInterface {
    @POST("/rest/asset/deploy/create")
    void createNewAsset(@Body SessionRequest request, Callback<SessionResponse> response);
}
