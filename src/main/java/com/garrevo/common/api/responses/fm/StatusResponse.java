/*
 * Gson model of a generic reply with error, status and message strings, each null when absent.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    @SerializedName("error")
    public String error;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;
}
