/*
 * Response to a login that requires an OTP. It carries the otpToken to echo back in
 * OAuthOTPRequest, together with token data, the account id and the scopes.
 */
package com.garrevo.common.api.userManagement.oauth.responses;

import com.google.gson.annotations.SerializedName;
import com.garrevo.common.api.userManagement.BaseResponse;

public class OAuthOTPResponse extends BaseResponse {
    @SerializedName("otpToken")
    public String otpToken;

    @SerializedName("data")
    public OAuthTokenResponse data;

    @SerializedName("accountId")
    public long accountId;

    @SerializedName("scopes")
    public String[] scopes;

}
