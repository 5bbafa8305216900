/*
 * Sends a username and a url string under their same-named JSON keys.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordRequest {

    @SerializedName("username")
    public String username;
    @SerializedName("url")
    public String url;
}
