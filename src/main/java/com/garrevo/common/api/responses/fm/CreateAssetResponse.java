/*
 * Gson model of an asset creation reply: error text, a mailStatus flag that reads false when
 * absent, and a long systemId.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class CreateAssetResponse {

    @SerializedName("error")
    public String error;

    @SerializedName("mailStatus")
    public boolean mailStatus;

    @SerializedName("systemId")
    public long systemId;
}
