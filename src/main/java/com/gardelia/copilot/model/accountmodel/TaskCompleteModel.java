/*
 * Gson mapping of a task completion: requested day and time as strings, the driver's address and
 * an accepted flag read from "isAccepted".
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class TaskCompleteModel {

    @SerializedName("requestDay")
    public String requestDay;

    @SerializedName("requestTime")
    public String requestTime;

    @SerializedName("driverAddress")
    public DriverAddressModel driverAddress;

    @SerializedName("isAccepted")
    public boolean accepted;

}
