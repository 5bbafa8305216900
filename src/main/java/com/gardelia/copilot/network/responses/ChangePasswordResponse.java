/*
 * Gson model of a password-change reply, with the reply text under "response" and an ErrorResponse
 * under "error".
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordResponse {
    @SerializedName("response")
    public String responseText;

    @SerializedName("error")
    public ErrorResponse error;
}
