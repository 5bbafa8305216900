/*
 * Gson model of a creation reply whose systemId is a double, so a JSON 42 reads as 42.0.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class GsmCreateResponse {

    @SerializedName("systemId")
    public double systemId;

    @SerializedName("message")
    public String message;
}
