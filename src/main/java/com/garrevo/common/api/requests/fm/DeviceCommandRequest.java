/*
 * Request body carrying a client identity, a delivery policy and a control code, all strings under
 * same-named JSON keys.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class DeviceCommandRequest {

    @SerializedName("clientIdentity")
    public String clientIdentity;
    @SerializedName("deliveryPolicy")
    public String deliveryPolicy;
    @SerializedName("controlCode")
    public String controlCode;
}
