/*
 * Gson model of a device control reply with status, error and message strings, each null when
 * absent.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class DeviceControlResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("error")
    public String error;

    @SerializedName("message")
    public String message;
}
