/*
 * Retrofit 2 call that queries the mobile app version by app name and platform.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.responses.fm.VersionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionInterface {
    /**
     * The leading slash resolves against the host root, dropping any path in the base URL.
     */
    @GET("/report/app/mobile/version")
    Call<VersionResponse> checkVersion(@Query("appName") String appName, @Query("platform") String platform);
}
