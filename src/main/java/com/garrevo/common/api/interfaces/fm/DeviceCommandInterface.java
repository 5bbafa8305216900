/*
 * Retrofit service for posting device commands and status mails, with every reply delivered as a
 * JSONObject through a callback.
 */
package com.garrevo.common.api.interfaces.fm;

import com.garrevo.common.api.requests.fm.DeviceCommandRequest;
import com.garrevo.common.api.requests.fm.SendFaultMailRequest;
import com.garrevo.common.api.requests.fm.SendMailRequest;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DeviceCommandInterface {
    @POST("/rest/device/control")
    void sendCommand(@Body DeviceCommandRequest request, Callback<JSONObject> response);

    @POST("/rest/montage/mail/status")
    void sendFaultMail(@Body SendFaultMailRequest request, Callback<JSONObject> response);

    /**
     * Posts to the same path as sendFaultMail; only the request body type differs.
     */
    @POST("/rest/montage/mail/status")
    void sendMail(@Body SendMailRequest request, Callback<JSONObject> response);
}
