/*
 * Gson mapping of an error whose "desc" key fills description.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class ErrorModel {
    @SerializedName("desc")
    public String description;
}
