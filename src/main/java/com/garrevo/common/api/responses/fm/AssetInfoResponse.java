/*
 * Gson model of a single string value with its update time as a long.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class AssetInfoResponse {

    @SerializedName("value")
    public String value;

    @SerializedName("updateTime")
    public long updateTime;
}
