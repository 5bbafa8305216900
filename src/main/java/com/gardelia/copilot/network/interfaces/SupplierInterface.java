/*
 * Declares two Retrofit GET calls that list suppliers for a service type, and both return
 * SupplierResponse.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.network.responses.SupplierResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SupplierInterface {

    /**
     * Filters by region id as well as coordinates. Because lat and lng are strings here, the
     * caller decides their text format, and Retrofit leaves any null query argument out of the
     * URL.
     */
    @GET("rest/supplier/services/listByTypeAndCity2")
    Call<SupplierResponse> getSuppliersNew2(@Query("serviceType") String serviceType,
                                            @Query("regionId") String regionId,
                                            @Query("lat") String lat,
                                            @Query("lng") String lng);

    /**
     * Drops the region id and queries by service type and location only.
     */
    @GET("rest/supplier/services/listByTypeAndLoc")
    Call<SupplierResponse> getSuppliersNew3(@Query("serviceType") String serviceType,
                                            @Query("lat") String lat,
                                            @Query("lng") String lng);
}
