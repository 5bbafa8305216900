/*
 * Same three keys as GsmAssignRequest; Gson writes them in this declaration order, with the device
 * identity first.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class GsmToDeviceRequest {

    @SerializedName("deviceIdentity")
    public String deviceIdentity;
    @SerializedName("newGsmIdentity")
    public String newGsmIdentity;
    @SerializedName("oldGsmIdentity")
    public String oldGsmIdentity;
}
