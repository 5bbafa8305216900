/*
 * Gson model of a registration reply, with text under "response" and an ErrorResponse under
 * "error".
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse {
    @SerializedName("response")
    public String responseText;

    @SerializedName("error")
    public ErrorResponse error;
}
