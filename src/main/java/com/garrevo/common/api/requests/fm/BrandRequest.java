/*
 * Request body with identity and name strings and an int maxCount that is 0 when unset.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class BrandRequest {

    @SerializedName("identity")
    public String identity;
    @SerializedName("name")
    public String name;
    @SerializedName("maxCount")
    public int maxCount;
}
