/*
 * Daily record for one asset, read from upper-case JSON keys; the start date arrives as a long and
 * TOTAL_KM_BY_TRIP as a string.
 */
package com.garrevo.common.api.models.fm;

import com.google.gson.annotations.SerializedName;

public class AssetDailyModel {

    @SerializedName("ASSET_IDENTITY")
    public String assetIdentity;
    @SerializedName("START_DATE")
    public long startDate;
    @SerializedName("TOTAL_KM_BY_TRIP")
    public String totalKmByTrip;

}
