/*
 * Gson model whose version string sits inside a nested response object, beside a top-level error
 * string.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class VersionResponse {

    public static class Response {

        @SerializedName("version")
        public String version;
    }

    @SerializedName("response")
    public Response response;

    @SerializedName("error")
    public String error;
}
