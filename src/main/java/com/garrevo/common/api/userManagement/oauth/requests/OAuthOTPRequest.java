/*
 * Request body for the OTP verification step of the login flow. It sends the entered otp together
 * with the otpToken from the previous response and the device details.
 */
package com.garrevo.common.api.userManagement.oauth.requests;

import com.google.gson.annotations.SerializedName;
import com.garrevo.common.api.userManagement.BaseRequest;

public class OAuthOTPRequest extends BaseRequest {
    @SerializedName("otp")
    public String otp;

    @SerializedName("otpToken")
    public String otpToken;

    @SerializedName("device")
    public OAuthDeviceRequest device;
}
