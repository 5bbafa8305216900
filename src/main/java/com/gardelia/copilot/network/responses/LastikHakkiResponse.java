/*
 * Gson model that maps a reply's "response" key to a LastikHakkiModel and has no error field.
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;
import com.gardelia.copilot.model.accountmodel.LastikHakkiModel;

public class LastikHakkiResponse {
    @SerializedName("response")
    public LastikHakkiModel tireRights;
}
