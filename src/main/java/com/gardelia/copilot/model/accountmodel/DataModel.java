/*
 * Gson mapping of a process record: process type, account, supplier, driver and vehicle ids, plate
 * and driver text, vale and ikame flags, delivery estimates, service partner, transfer source and
 * valet flag.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class DataModel {
    @SerializedName("processType")
    public String processType;

    /**
     * The ids are declared as doubles, so 1234 is held as 1234.0. Integer ids above 2^53 lose
     * precision.
     */
    @SerializedName("accountId")
    public double accountId;

    @SerializedName("supplierId")
    public double supplierId;

    @SerializedName("driverId")
    public double driverId;

    @SerializedName("vehicleId")
    public double vehicleId;

    @SerializedName("plate")
    public String plate;

    @SerializedName("driver")
    public String driver;

    @SerializedName("processVale")
    public boolean processVale;

    @SerializedName("processIkame")
    public boolean processIkame;

    @SerializedName("deliveryEstimation")
    public String deliveryEstimation;

    @SerializedName("deliveryWaitingHours")
    public String deliveryWaitingHours;

    @SerializedName("servicePartner")
    public String servicePartner;

    @SerializedName("transferFrom")
    public String transferFrom;

    @SerializedName("transferWithValet")
    public boolean transferWithValet;

    @SerializedName("driverName")
    public String driverName;

    @SerializedName("vehiclePlate")
    public String vehiclePlate;
}
