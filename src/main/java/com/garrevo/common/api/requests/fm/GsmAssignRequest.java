/*
 * Names a device with its old and new GSM identities; GsmToDeviceRequest carries the same three
 * keys in another field order.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class GsmAssignRequest {
    @SerializedName("newGsmIdentity")
    public String newGsmIdentity;
    @SerializedName("deviceIdentity")
    public String deviceIdentity;
    @SerializedName("oldGsmIdentity")
    public String oldGsmIdentity;
}
