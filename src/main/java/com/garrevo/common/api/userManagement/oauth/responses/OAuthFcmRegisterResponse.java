/*
 * Gson model for a push registration reply, holding message, error and status strings.
 */
package com.garrevo.common.api.userManagement.oauth.responses;

import com.google.gson.annotations.SerializedName;

public class OAuthFcmRegisterResponse {
    @SerializedName("message")
    public String message;

    @SerializedName("error")
    public String error;

    @SerializedName("status")
    public String status;
}
