/*
 * Retrofit service that looks up a device by serial, placing the serial directly in the URL path.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.responses.fm.ImeiResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface ImeiInterface {

    @GET("/rest/montage/device/findBySerial/{serial}")
    void findBySerial(@Path("serial") String serial, Callback<ImeiResponse> response);
}
