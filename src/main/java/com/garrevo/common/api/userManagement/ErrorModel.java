/*
 * Gson model of an error's code and message, both kept as strings.
 */
package com.garrevo.common.api.userManagement;

import com.google.gson.annotations.SerializedName;

public class ErrorModel {

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;
}
