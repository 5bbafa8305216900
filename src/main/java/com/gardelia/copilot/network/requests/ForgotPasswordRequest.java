/*
 * Request body for LoginInterface.forgotPassword that carries only the email address.
 */
package com.gardelia.copilot.network.requests;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordRequest {
    @SerializedName("email")
    public String email;
}
