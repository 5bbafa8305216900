/*
 * Gson mapping of one city entry with snake_case keys. VOdin.setRegions builds its name index from
 * cityId and cityName.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class RegionModel {
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("city_code")
    public int cityCode;
    @SerializedName("region_code")
    public int regionCode;
    @SerializedName("city_name")
    public String cityName;
    @SerializedName("region")
    public String region;
}
