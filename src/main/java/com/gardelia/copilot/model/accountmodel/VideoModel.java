/*
 * Gson wrapper for a response carrying one integer video flag; the login screen hides its video
 * when it is 0.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class VideoModel {

    @SerializedName("response")
    public Response response;

    public static class Response {

        @SerializedName("video")
        public int video;

    }
}
