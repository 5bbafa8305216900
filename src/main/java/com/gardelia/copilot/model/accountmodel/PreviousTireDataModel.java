/*
 * Gson mapping of a previously used tire service point: id, name, region, city, address, phone,
 * working hours, service type and coordinates.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class PreviousTireDataModel {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("region")
    public String region;
    @SerializedName("address")
    public String address;
    @SerializedName("phoneNumber")
    public String phoneNumber;
    @SerializedName("lat")
    public double lat;
    /**
     * The coordinate key here is "lon", unlike the "lng" used in DriverAddressModel.
     */
    @SerializedName("lon")
    public double lon;
    @SerializedName("workingHours")
    public String workingHours;
    @SerializedName("city")
    public String city;
    @SerializedName("serviceType")
    public String serviceType;
}
