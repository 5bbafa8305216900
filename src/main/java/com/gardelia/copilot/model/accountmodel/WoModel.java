/*
 * Gson-mapped work order: type and subtype, a location as latitude and longitude, reason, vehicle
 * and service-partner ids, plate, and the requested day as a long plus the time as a string.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class WoModel {

    @SerializedName("id")
    public long id;
    @SerializedName("workOrderType")
    public String workOrderType;
    @SerializedName("workOrderSubType")
    public String workOrderSubType;
    /**
     * The short JSON keys lat and lng map to the longer field names.
     */
    @SerializedName("lat")
    public double latitude;
    @SerializedName("lng")
    public double longitude;
    @SerializedName("reason")
    public String reason;
    @SerializedName("vehicleId")
    public long vehicleId;
    @SerializedName("plate")
    public String plateNumber;
    @SerializedName("servicePartner")
    public long servicePartner;
    @SerializedName("requestDay")
    public long requestDay;
    @SerializedName("requestTime")
    public String requestTime;


}
