/*
 * Gson model of a result string with an optional structured ErrorModel.
 */
package com.garrevo.common.api.userManagement;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("result")
    public String result;

    @SerializedName("error")
    public ErrorModel error;
}
