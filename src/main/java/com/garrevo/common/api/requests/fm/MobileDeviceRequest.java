/*
 * Describes a mobile device to the server: OS version, device code, phone id, platform and
 * software version, each a string under a same-named JSON key. Under Gson's default settings,
 * unset fields stay null and are left out.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class MobileDeviceRequest {
    @SerializedName("mobileOsVersion")
    public String mobileOsVersion;
    @SerializedName("mobileDeviceCode")
    public String mobileDeviceCode;
    @SerializedName("mobilePhoneId")
    public String mobilePhoneId;
    @SerializedName("mobilePlatform")
    public String mobilePlatform;
    @SerializedName("softwareVersion")
    public String softwareVersion;
}
