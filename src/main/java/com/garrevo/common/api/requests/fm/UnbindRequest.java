/*
 * Names an asset with its old device and old GSM identities, each a string under a same-named JSON
 * key.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class UnbindRequest {
    @SerializedName("assetIdentity")
    public String assetIdentity;
    @SerializedName("oldDeviceIdentity")
    public String oldDeviceIdentity;
    @SerializedName("oldGsmIdentity")
    public String oldGsmIdentity;
}
