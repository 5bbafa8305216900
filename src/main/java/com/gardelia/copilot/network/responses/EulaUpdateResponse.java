/*
 * Gson model of a EULA update reply; unlike the other replies here that carry an "error" key, it
 * maps that key to ErrorModel rather than ErrorResponse.
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;
import com.gardelia.copilot.model.accountmodel.ErrorModel;

public class EulaUpdateResponse {
    @SerializedName("response")
    public String responseText;

    @SerializedName("error")
    public ErrorModel error;
}
