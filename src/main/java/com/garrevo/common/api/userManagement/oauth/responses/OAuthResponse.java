/*
 * Login response model. Its sessionToken becomes the session id exposed through ISessionResponse,
 * and it is Serializable so it can be stored or passed between components.
 */
package com.garrevo.common.api.userManagement.oauth.responses;

import com.google.gson.annotations.SerializedName;
import com.garrevo.common.api.responses.interfaces.ISessionResponse;
import com.garrevo.common.api.userManagement.BaseResponse;

import java.io.Serializable;

public class OAuthResponse extends BaseResponse implements ISessionResponse, Serializable {
    @SerializedName("sessionToken")
    public String sessionToken;

    @SerializedName("data")
    public OAuthTokenResponse data;

    @SerializedName("accountId")
    public long accountId;

    @SerializedName("scopes")
    public String[] scopes;

    @SerializedName("otpToken")
    public String otpToken;

    /**
     * Returns the raw sessionToken, which is null if the response did not include one.
     */
    @Override
    public String getSessionId() {
        return sessionToken;
    }
}
