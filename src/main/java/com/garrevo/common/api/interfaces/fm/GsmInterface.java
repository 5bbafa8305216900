/*
 * Retrofit service for GSM records: creating one, binding one to a device, and reading unbound
 * GSMs and the GPRS and SMS channel lists.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.requests.fm.GsmAssignRequest;
import com.garrevo.common.api.requests.fm.SimRegisterRequest;
import com.garrevo.common.api.responses.fm.GprsResponse;
import com.garrevo.common.api.responses.fm.GsmCreateResponse;
import com.garrevo.common.api.responses.fm.GsmResponse;
import com.garrevo.common.api.responses.fm.SmsResponse;
import com.garrevo.common.api.responses.fm.StatusResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface GsmInterface {

    @POST("/rest/gsm")
    void createGsm(@Body SimRegisterRequest request, Callback<GsmCreateResponse> response);

    /**
     * Same path as FaultInterface.bindGsmToDevice, but with a different request type.
     */
    @POST("/rest/montage/replace/gsm/of/device")
    void assignGsm(@Body GsmAssignRequest request, Callback<StatusResponse> response);

    /**
     * When query is null, Retrofit leaves the query parameter out of the URL entirely.
     */
    @GET("/rest/gsm/unbinded")
    void getAllGsm(@Query("query") String query, Callback<List<GsmResponse>> response);

    /**
     * Both channel lists are plain GETs with no parameters.
     */
    @GET("/rest/gsm/list/gprsChannel")
    void getGprs(Callback<List<GprsResponse>> response);

    @GET("/rest/gsm/list/smsChannel")
    void getSms(Callback<List<SmsResponse>> response);
}
