package com.garrevo.common.api.userManagement;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * The error as a JSONObject is transient: Gson reads "error" only into the ErrorModel field of
 * BaseResponse, which maps the same key.
 */
public class ErrorResponse extends BaseResponse {

    @SerializedName("error")
    public transient JSONObject errorObject;
}
