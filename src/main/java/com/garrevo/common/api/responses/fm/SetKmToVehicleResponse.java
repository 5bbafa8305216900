/*
 * Gson model of a reply carrying a messageReference plus error and message strings.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class SetKmToVehicleResponse {

    @SerializedName("messageReference")
    public String messageReference;

    @SerializedName("error")
    public String error;

    @SerializedName("message")
    public String message;
}
