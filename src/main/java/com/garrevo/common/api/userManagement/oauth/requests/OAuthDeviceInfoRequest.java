/*
 * Serializable request model that carries only a device's mobileId under the JSON key "mobileId".
 */
package com.garrevo.common.api.userManagement.oauth.requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OAuthDeviceInfoRequest implements Serializable {
    @SerializedName("mobileId")
    public String mobileId;
}
