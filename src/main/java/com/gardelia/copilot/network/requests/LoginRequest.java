/*
 * Gson request body for LoginInterface.login, carrying the credentials plus the phone id, platform
 * and application type. By default Gson leaves null fields out of the JSON.
 */
package com.gardelia.copilot.network.requests;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    @SerializedName("mobilePhoneId")
    public String mobilePhoneId;

    @SerializedName("mobilePlatform")
    public String mobilePlatform;

    @SerializedName("applicationType")
    public String applicationType;

}
