/*
 * Request body naming an asset plus an old and a new device identity, each a string under a
 * same-named key.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class DeviceToAssetRequest {
    @SerializedName("newDeviceIdentity")
    public String newDeviceIdentity;
    @SerializedName("assetIdentity")
    public String assetIdentity;
    @SerializedName("oldDeviceIdentity")
    public String oldDeviceIdentity;
}
