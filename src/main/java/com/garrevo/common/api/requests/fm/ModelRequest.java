/*
 * Request body with identity, name, gear box type and op type as strings, the brand as a numeric
 * id, and an int maxCount that is 0 when unset.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class ModelRequest {
    @SerializedName("maxCount")
    public int maxCount;
    @SerializedName("gearBoxType")
    public String gearBoxType;
    @SerializedName("name")
    public String name;
    @SerializedName("brand")
    public long brand;
    @SerializedName("opType")
    public String opType;
    @SerializedName("identity")
    public String identity;
}
