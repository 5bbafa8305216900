/*
 * Gson model holding only a systemId, read as a double.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class SimRegisterResponse {

    @SerializedName("systemId")
    public double systemId;
}
