/*
 * Gson model that wraps a reply's "response" object as a TireStatusModel and has no error field.
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;
import com.gardelia.copilot.model.accountmodel.TireStatusModel;

public class PreviousTireResponse {
    @SerializedName("response")
    public TireStatusModel tireStatus;
}
