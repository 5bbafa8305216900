/*
 * Gson mapping of a service point with location, contact and working-hours data, plus distanceInKm
 * and durationInMin. It orders itself by distance so that lists of it can be sorted nearest first.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class ServiceModel implements Comparable<ServiceModel> {

    @SerializedName("id")
    public int serviceId;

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

    @SerializedName("lon")
    public double lon;

    @SerializedName("workingHours")
    public String workingHours;

    @SerializedName("city")
    public String city;

    @SerializedName("distanceInKm")
    public float distanceInKm;

    @SerializedName("durationInMin")
    public float durationInMin;

    //servisler mesafeye (distanceInKm) gore karsilastirilir
    @Override
    public int compareTo(ServiceModel serviceModel) {
        // Example: 2.5 against 7.0 returns -1, so a sort puts the 2.5 km service first. Equal
        // distances give 0, and a NaN distance compares equal to anything.
        float distance = this.distanceInKm;
        float otherDistance = serviceModel.distanceInKm;
        if (distance > otherDistance) {
            return 1;
        }
        if (distance < otherDistance) {
            return -1;
        }
        return 0;
    }
}
