/*
 * Retrofit service for binding and unbinding assets, devices and GSM records, where each call
 * posts a request and returns a StatusResponse asynchronously.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.requests.fm.DeviceToAssetRequest;
import com.garrevo.common.api.requests.fm.GsmToDeviceRequest;
import com.garrevo.common.api.requests.fm.UnbindRequest;
import com.garrevo.common.api.responses.fm.StatusResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface FaultInterface {
    @POST("/rest/montage/unbind/asset/device/gsm")
    void unbind(@Body UnbindRequest request, Callback<StatusResponse> response);

    /**
     * Uses the same path as GsmInterface.assignGsm, though the request body type differs.
     */
    @POST("/rest/montage/replace/gsm/of/device")
    void bindGsmToDevice(@Body GsmToDeviceRequest request, Callback<StatusResponse> response);

    @POST("/rest/asset/device/bind")
    void bindDeviceToAsset(@Body DeviceToAssetRequest request, Callback<StatusResponse> response);
}
