/*
 * Gson body with a task id, coordinates and an address. Because lat and lng are primitives, unset
 * values are written as 0.0.
 */
package com.gardelia.copilot.network.requests;

import com.google.gson.annotations.SerializedName;

public class ValetRequest {

    @SerializedName("taskId")
    public String taskId;

    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;

    @SerializedName("address")
    public String address;

}
