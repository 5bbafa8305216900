/*
 * Gson model of a supplier reply whose "response" array is read as a list of ServiceModel entries.
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;
import com.gardelia.copilot.model.accountmodel.ServiceModel;

import java.util.List;

public class SupplierResponse {
    @SerializedName("response")
    public List<ServiceModel> services;
}
