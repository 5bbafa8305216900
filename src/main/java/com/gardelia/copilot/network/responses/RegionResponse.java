/*
 * Gson model of a reply whose "response" is a JSON array, read as a list of RegionModel entries.
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;
import com.gardelia.copilot.model.accountmodel.RegionModel;

import java.util.List;

public class RegionResponse {
    @SerializedName("response")
    public List<RegionModel> regions;
}
