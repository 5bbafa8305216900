/*
 * Gson mapping of a policy document record held entirely as strings: start and end dates, policy
 * number and type, chassis and motor numbers, plate id, document name, an "uzanti" value and a
 * record id.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class TrafficPolicyModel {

    /**
     * Dates are kept as raw strings, so nothing here parses or checks them.
     */
    @SerializedName("endDate")
    public String endDate;

    @SerializedName("startDate")
    public String startDate;

    @SerializedName("uzanti")
    public String extension;

    @SerializedName("sasiNo")
    public String chassisNo;

    @SerializedName("policeNo")
    public String policeNo;

    @SerializedName("documentName")
    public String documentName;

    @SerializedName("id")
    public String recordId;

    @SerializedName("plateId")
    public String plateId;

    @SerializedName("motorNo")
    public String motorNo;

    @SerializedName("policeTipi")
    public String policeType;
}
