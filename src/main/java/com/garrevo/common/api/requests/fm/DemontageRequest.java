/*
 * Serializable request body with free-text addInfo and the operation's latitude and longitude,
 * which are sent as 0.0 when unset.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DemontageRequest implements Serializable {
    @SerializedName("addInfo")
    public String addInfo;

    @SerializedName("opLatitude")
    public double opLatitude;

    @SerializedName("opLongitude")
    public double opLongitude;
}
