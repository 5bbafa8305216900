/*
 * Gson mapping of a service-time check: a gotoService flag plus nextDay and nextOdometer as longs,
 * which stay 0 when absent.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class CheckServiceTimeModel {
    @SerializedName("gotoService")
    public boolean gotoService;
    @SerializedName("nextDay")
    public long nextDay;
    @SerializedName("nextOdometer")
    public long nextOdometer;
}
