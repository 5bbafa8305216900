/*
 * Gson mapping of an update reply: "response" becomes a DriverModel and "error" becomes an
 * ErrorResponse, each left null when absent.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;
import com.gardelia.copilot.network.responses.ErrorResponse;

public class UpdateModel {

    @SerializedName("response")
    public DriverModel driver;

    @SerializedName("error")
    public ErrorResponse error;
}
