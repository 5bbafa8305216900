/*
 * Retrofit service that posts a demontage request for one asset, with the asset id placed in the
 * URL path.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.models.DemontageResponse;
import com.garrevo.common.api.requests.fm.DemontageRequest;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface DemontageInterface {
    /**
     * The assetId string fills the {assetId} segment; Retrofit rejects a null path value when it
     * builds the request.
     */
    @POST("/rest/montage/demontage/{assetId}")
    void demontage(@Path("assetId") String assetId, @Body DemontageRequest request, Callback<DemontageResponse> response);
}
