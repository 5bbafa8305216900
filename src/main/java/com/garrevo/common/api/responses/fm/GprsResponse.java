/*
 * Gson model of a GPRS channel record whose systemId is read as an int, not a long.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class GprsResponse {

    @SerializedName("GprsChannel$systemId")
    public int gprsChannelSystemId;

    @SerializedName("GprsChannel$identity")
    public String gprsChannelIdentity;
}
