/*
 * Same fields and keys as AssetCommandRequest: a numeric asset id plus control code and control
 * status strings.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class DeviceControlRequest {

    @SerializedName("assetId")
    public long assetId;
    @SerializedName("controlCode")
    public String controlCode;
    @SerializedName("controlStatus")
    public String controlStatus;
}
