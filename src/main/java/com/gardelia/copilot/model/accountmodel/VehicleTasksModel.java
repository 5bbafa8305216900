/*
 * Gson-mapped task record for a vehicle, holding task identifiers, name, a start date as a long,
 * assignee, nested variables, two partner objects and a hidden flag; absent keys keep Java
 * defaults.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class VehicleTasksModel {
    @SerializedName("id")
    public String taskRecordId;
    @SerializedName("name")
    public String taskName;
    @SerializedName("variables")
    public VariablesModel variables;
    @SerializedName("startDate")
    public long startDate;
    @SerializedName("assignee")
    public String assignee;
    @SerializedName("taskId")
    public String taskId; 
    @SerializedName("processInstanceId")
    public String processInstanceId;
    @SerializedName("taskDefinitionKey")
    public String taskDefinitionKey;
    @SerializedName("partner")
    public ServiceModel partner;
    /**
     * Filled from the JSON key named above, not from the field name.
     */
    @SerializedName("cekiciPartner")
    public ServiceModel towPartner;
    @SerializedName("hidden")
    public boolean hidden;
}
