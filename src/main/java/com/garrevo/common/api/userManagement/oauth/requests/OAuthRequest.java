/*
 * Login request body holding the credentials. An otpToken can be included when the request
 * continues an OTP exchange.
 */
package com.garrevo.common.api.userManagement.oauth.requests;

import com.google.gson.annotations.SerializedName;
import com.garrevo.common.api.userManagement.BaseRequest;

public class OAuthRequest extends BaseRequest {
    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("otpToken")
    public String otpToken;
}
