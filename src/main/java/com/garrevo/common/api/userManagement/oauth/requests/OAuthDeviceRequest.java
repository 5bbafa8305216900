/*
 * Gson request body that describes the user's device for the device registration endpoint, and is
 * also nested inside OAuthOTPRequest. Every field is an optional string, and Gson omits null
 * fields by default.
 */
package com.garrevo.common.api.userManagement.oauth.requests;

import com.google.gson.annotations.SerializedName;

public class OAuthDeviceRequest {
    @SerializedName("userIdentity")
    public String userIdentity;

    @SerializedName("sessionToken")
    public String sessionToken;

    @SerializedName("mobileId")
    public String mobileId;

    @SerializedName("token")
    public String token;

    @SerializedName("platform")
    public String platform;

    @SerializedName("osVersion")
    public String osVersion;

    @SerializedName("softwareVersion")
    public String softwareVersion;

    @SerializedName("deviceCode")
    public String deviceCode;

    @SerializedName("imei")
    public String imei;

    @SerializedName("pushToken")
    public String pushToken;

    @SerializedName("language")
    public String language;
}
