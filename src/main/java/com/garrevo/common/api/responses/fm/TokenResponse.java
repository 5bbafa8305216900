/*
 * Gson model with the same error, status and message strings as StatusResponse.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("error")
    public String error;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;
}
