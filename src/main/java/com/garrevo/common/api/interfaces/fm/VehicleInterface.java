/*
 * Retrofit service for vehicle setup: listing brands and models, creating an asset through two
 * paths, and setting device attributes with a SetKmRequest.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.requests.fm.BrandRequest;
import com.garrevo.common.api.requests.fm.CreateAssetRequest;
import com.garrevo.common.api.requests.fm.ModelRequest;
import com.garrevo.common.api.requests.fm.SetKmRequest;
import com.garrevo.common.api.responses.fm.BrandResponse;
import com.garrevo.common.api.responses.fm.CreateAssetResponse;
import com.garrevo.common.api.responses.fm.ModelResponse;
import com.garrevo.common.api.responses.fm.SetKmToVehicleResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface VehicleInterface {
    /**
     * Both list calls use POST with a request body, and each returns a list.
     */
    @POST("/rest/brand/list")
    void getBrands(@Body BrandRequest request, Callback<List<BrandResponse>> response);

    @POST("/rest/model/list")
    void getModels(@Body ModelRequest request, Callback<List<ModelResponse>> response);

    /**
     * createAsset and createAssetNew take the same request and reply types and differ only in
     * path; the deploy path is also used by UserInterface.createNewAsset.
     */
    @POST("/rest/asset")
    void createAsset(@Body CreateAssetRequest request, Callback<CreateAssetResponse> response);

    @POST("/rest/asset/deploy/create")
    void createAssetNew(@Body CreateAssetRequest request, Callback<CreateAssetResponse> response);

    @POST("/rest/device/attributes/set")
    void setKmToVehicle(@Body SetKmRequest request, Callback<SetKmToVehicleResponse> response);
}
