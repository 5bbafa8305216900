/*
 * Gson mapping of process variables. It holds account, supplier, driver, vehicle, work order and
 * partner ids as longs, process type and subtype, and an estimation hour count. It also holds
 * driver and vehicle text, two miles-prefixed ids, the driver's address, and cekici and ikame
 * groups with driver, phone, plate and partner or vehicle type.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class VariablesModel {
    @SerializedName("accountId")
    public long accountId;

    @SerializedName("supplierId")
    public long supplierId;

    @SerializedName("driverId")
    public long driverId;

    @SerializedName("vehicleId")
    public long vehicleId;

    /**
     * All the id fields are primitive longs, so an absent key reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    @SerializedName("woId")
    public long woId;

    @SerializedName("servicePartnerId")
    public long servicePartnerId;

    @SerializedName("processType")
    public String processType;

    @SerializedName("processSubType")
    public String processSubType;

    @SerializedName("estimationHours")
    public long estimationHours;

    /**
     * driver_name and vehicle_info use snake_case keys, unlike the camelCase keys around them.
     */
    @SerializedName("driver_name")
    public String driverName;

    @SerializedName("vehicle_info")
    public String vehicleInfo;

    @SerializedName("milesIncidentId")
    public long milesIncidentId;

    @SerializedName("milesWorkOrderId")
    public long milesWorkOrderId;

    @SerializedName("driverAddress")
    public DriverAddressModel driverAddress;

    @SerializedName("cekiciDriverName")
    public String cekiciDriverName;

    @SerializedName("cekiciDriverPhone")
    public String cekiciDriverPhone;

    @SerializedName("cekiciPartnerId")
    public long cekiciPartnerId;

    @SerializedName("cekiciPlate")
    public String cekiciPlate;

    @SerializedName("ikameVehicleType")
    public String ikameVehicleType;

    @SerializedName("ikameVehiclePlate")
    public String ikameVehiclePlate;

    @SerializedName("ikameDriverName")
    public String ikameDriverName;

    @SerializedName("ikameDriverPhone")
    public String ikameDriverPhone;

}
