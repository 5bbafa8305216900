/*
 * Serializable token details returned with login responses, including the user's identity, scopes
 * and token expiry.
 */
package com.garrevo.common.api.userManagement.oauth.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OAuthTokenResponse implements Serializable {

    @SerializedName("token")
    public String token;

    @SerializedName("accountId")
    public long accountId;

    @SerializedName("name")
    public String name;

    @SerializedName("surname")
    public String surname;

    @SerializedName("scopes")
    public String[] scopes;

    @SerializedName("email")
    public String email;

    /**
     * validUntil is kept as the server's string, and this class does not parse it.
     */
    @SerializedName("validUntil")
    public String validUntil;

    @SerializedName("applicationName")
    public String applicationName;

    @SerializedName("mobile")
    public String mobile;

    /**
     * otpValidSeconds is a boxed Integer, so it stays null when the server omits it, while the
     * long accountId defaults to 0.
     */
    @SerializedName("otpValidSeconds")
    public Integer otpValidSeconds;

}
