/*
 * Gson model of a reply whose "response" array becomes a list of TimePeriodModel entries; the list
 * is null when the key is missing.
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;
import com.gardelia.copilot.model.accountmodel.TimePeriodModel;

import java.util.List;

public class TimePeriodResponse {
    @SerializedName("response")
    public List<TimePeriodModel> timePeriods;
}
