/*
 * Gson model that wraps a single ServiceModel taken from the reply's "response" key.
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;
import com.gardelia.copilot.model.accountmodel.ServiceModel;

public class ServiceInfoResponse {
    @SerializedName("response")
    public ServiceModel service;
}
