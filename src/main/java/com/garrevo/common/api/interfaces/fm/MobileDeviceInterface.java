/*
 * Retrofit 2 service that registers a mobile device id, either as personnel or as a driver.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.requests.fm.MobileDeviceRequest;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MobileDeviceInterface {

    /**
     * There is no leading slash, so Retrofit 2 appends this path to the base URL's own path.
     */
    @POST("oauth/personnel/mobile/phoneId")
    Call<JSONObject> registerMobileDevice(@Body MobileDeviceRequest request);

    @POST("oauth/driver/mobile/phoneId")
    Call<JSONObject> registerDriverMobileDevice(@Body MobileDeviceRequest request);
}
