/*
 * Gson mapping in which mimeType is text, while the "name" key must be numeric because typeName is
 * a long.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class TaskDataTypeModel {

    @SerializedName("mimeType")
    public String mimeType;

    @SerializedName("name")
    public long typeName;
}
