/*
 * Gson model of a create-reserve reply that pairs the CreateReserveModel under "response" with the
 * ErrorResponse under "error".
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;
import com.gardelia.copilot.model.accountmodel.CreateReserveModel;

public class CreateReserveResponse {
    @SerializedName("response")
    public CreateReserveModel reserve;

    @SerializedName("error")
    public ErrorResponse error;
}
