/*
 * Retrofit service with two posts that take the same DeviceControlRequest: one targets the control
 * status path, the other the control path.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.requests.fm.DeviceControlRequest;
import com.garrevo.common.api.responses.fm.DeviceControlResponse;
import com.garrevo.common.api.responses.fm.DeviceControlUpdateResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DeviceControlInterface {
    @POST("/rest/asset/control/status")
    void deviceControl(@Body DeviceControlRequest request, Callback<DeviceControlResponse> response);

    /**
     * Shares its path with AssetCommandInterface.sendCommand but sends a different body and
     * expects a different reply type.
     */
    @POST("/rest/asset/control")
    void deviceControlUpdate(@Body DeviceControlRequest request, Callback<DeviceControlUpdateResponse> response);
}
