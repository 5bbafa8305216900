/*
 * Gson mapping of one task data field: string id, name and value, plus required, readable and
 * writable flags that default to false.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class TaskDataModel {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("value")
    public String value;

    @SerializedName("required")
    public boolean required;

    @SerializedName("readable")
    public boolean readable;

    @SerializedName("writable")
    public boolean writable;

}
