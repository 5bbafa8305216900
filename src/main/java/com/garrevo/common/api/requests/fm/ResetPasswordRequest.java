/*
 * Pairs a security token with a new password; both go out under same-named JSON keys.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest {

    @SerializedName("securityToken")
    public String securityToken;
    @SerializedName("newPassword")
    public String newPassword;
}
