/*
 * Gson model of one vehicle brand record with "VehicleBrand$" keys; it implements KeyValuePair
 * without declaring any method of its own here.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;
import com.garrevo.common.api.models.interfaces.KeyValuePair;

public class BrandResponse implements KeyValuePair {

    @SerializedName("VehicleBrand$name")
    public String name;

    @SerializedName("VehicleBrand$systemId")
    public long systemId;

    @SerializedName("VehicleBrand$class")
    public String brandClass;

    @SerializedName("VehicleBrand$identity")
    public String identity;
}
