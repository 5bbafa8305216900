/*
 * Request body that holds only the new password, which Gson writes under the key newPassword.
 */
package com.gardelia.copilot.network.requests;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {

    @SerializedName("newPassword")
    public String newPassword;
}
