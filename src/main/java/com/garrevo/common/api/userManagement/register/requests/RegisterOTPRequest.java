/*
 * Gson model that pairs a one-time code with the otpToken returned by an earlier registration
 * response.
 */
package com.garrevo.common.api.userManagement.register.requests;

import com.google.gson.annotations.SerializedName;
import com.garrevo.common.api.userManagement.BaseRequest;

public class RegisterOTPRequest extends BaseRequest {
    @SerializedName("otp")
    public String otp;

    @SerializedName("otpToken")
    public String otpToken;
}
