/*
 * Gson request body that CreateReserveInterface.createReserve sends to create a work order. Each
 * public field maps to the JSON key named in its annotation.
 */
package com.gardelia.copilot.network.requests;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class CreateReserveRequest {
    @SerializedName("workOrderType")
    public String workOrderType;

    @SerializedName("workOrderSubType")
    public String workOrderSubType;

    /**
     * This is a primitive int, so an unset partner is sent as 0 instead of being left out.
     */
    @SerializedName("servicePartner")
    public int servicePartner;

    @SerializedName("region")
    public String region;

    @SerializedName("city")
    public String city;

    @SerializedName("district")
    public String district;
    @SerializedName("address")
    public String address;

    /**
     * lat and lng are primitive doubles, so unset coordinates are sent as 0.0 and never omitted.
     */
    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;

    @SerializedName("requestDay")
    public String requestDay;

    @SerializedName("requestTime")
    public String requestTime;

    @SerializedName("docIds")
    public List<Integer> docIds;

    @SerializedName("reason")
    public String reason;
    @SerializedName("provider")
    public String provider;

    /**
     * Gson writes this map as a nested JSON object of string pairs and leaves out a null map by
     * default.
     */
    @SerializedName("mapAdditionalParams")
    public HashMap<String, String> mapAdditionalParams;
}
