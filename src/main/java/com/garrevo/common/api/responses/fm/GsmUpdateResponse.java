/*
 * Gson model of an update reply with status and message strings and a systemId read as a double.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class GsmUpdateResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("systemId")
    public double systemId;
}
