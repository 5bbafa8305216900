/*
 * Gson mapping of one parameter entry: prmKey, prmName and prmValue fill parameterKey,
 * parameterName and parameterValue, all strings.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class TimePeriodModel {
    @SerializedName("prmValue")
    public String parameterValue;

    @SerializedName("prmKey")
    public String parameterKey;

    @SerializedName("prmName")
    public String parameterName;
}
