/*
 * Gson model of the server's error object, reading its "desc" text into description.
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("desc")
    public String description;
}
