/*
 * Gson mapping of a driver address: free text plus lat and lng, both 0.0 when absent.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class DriverAddressModel {

    @SerializedName("address")
    public String address;

    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;
}
