/*
 * Gson model of a service-time check reply that maps "response" to a CheckServiceTimeModel and
 * "error" to an ErrorResponse; a key missing from the JSON leaves its field null.
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;
import com.gardelia.copilot.model.accountmodel.CheckServiceTimeModel;

public class CheckServiceTimeResponse {
    @SerializedName("response")
    public CheckServiceTimeModel serviceTime;

    @SerializedName("error")
    public ErrorResponse error;
}
