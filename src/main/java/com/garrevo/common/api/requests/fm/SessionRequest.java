/*
 * Login body with username, account identity and password, each a string under its same-named JSON
 * key.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class SessionRequest {
    @SerializedName("username")
    public String username;
    @SerializedName("accIdentity")
    public String accIdentity;
    @SerializedName("password")
    public String password;
}
