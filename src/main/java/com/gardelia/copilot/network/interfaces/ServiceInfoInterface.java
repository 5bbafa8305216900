/*
 * Declares two Retrofit GET calls that fetch supplier details for a partner id, both parsed as
 * ServiceInfoResponse.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.network.responses.ServiceInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ServiceInfoInterface {
    @GET("rest/supplier/info")
    Call<ServiceInfoResponse> getServiceInfo(
            @Query("partnerId") String partnerId);

    /**
     * Takes the same partner id plus the caller's latitude and longitude, sent as the lat and lng
     * query values.
     */
    @GET("rest/supplier/infoWithDistance")
    Call<ServiceInfoResponse> getServiceInfoWithDistance(
            @Query("partnerId") String partnerId,
            @Query("lat") double myLat,
            @Query("lng") double myLng);
}
