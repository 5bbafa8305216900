/*
 * Request body naming an asset by numeric id, with a control code and a control status under
 * same-named JSON keys.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class AssetCommandRequest {

    @SerializedName("assetId")
    public long assetId;
    @SerializedName("controlCode")
    public String controlCode;
    @SerializedName("controlStatus")
    public String controlStatus;
}
