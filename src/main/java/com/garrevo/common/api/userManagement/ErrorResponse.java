package com.garrevo.common.api.userManagement;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Maps "error" to a JSONObject, which is the same key as the ErrorModel field in BaseResponse.
 */
public class ErrorResponse extends BaseResponse {

    @SerializedName("error")
    public JSONObject errorObject;
}
