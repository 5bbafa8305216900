package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.network.requests.DeviceUpdateRequest;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;

/**
 * The Authorization header is passed per call rather than added globally.
 */
public interface DeviceInterface {
    /**
     * The response body is handed over as is (ResponseBody), not mapped to a model type.
     */
    @PUT("device")
    Call<ResponseBody> update(@Header("Authorization") String auth, @Body DeviceUpdateRequest request);
}
