/*
 * Request body that carries a single token to be validated.
 */
package com.garrevo.common.api.userManagement.oauth.requests;

import com.google.gson.annotations.SerializedName;

public class OAuthTokenCheckRequest {
    @SerializedName("token")
    public String token;
}
