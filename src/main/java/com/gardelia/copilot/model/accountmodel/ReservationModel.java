/*
 * Gson mapping of a reservation slot with snake_case keys: id, start and end times, contact name
 * and phone, partner ids, city, region, address and service type.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class ReservationModel {

    @SerializedName("id")
    public int id;

    /**
     * Start and end times are plain longs taken as sent. A value of 0 also results when the key is
     * absent.
     */
    @SerializedName("start_time")
    public long startTime;

    @SerializedName("end_time")
    public long endTime;

    @SerializedName("name")
    public String name;

    @SerializedName("phone_number")
    public String phoneNumber;

    @SerializedName("business_partner_id")
    public int businessPartnerId;

    @SerializedName("city")
    public String city;

    @SerializedName("region")
    public String region;

    @SerializedName("address")
    public String address;

    @SerializedName("service_type")
    public String serviceType;

    @SerializedName("service_partner_id")
    public int servicePartnerId;

}
