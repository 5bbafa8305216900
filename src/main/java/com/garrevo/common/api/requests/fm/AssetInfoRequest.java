/*
 * Sends an array of plates under the singular JSON key "plate".
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class AssetInfoRequest {
    @SerializedName("plate")
    public String plates[];
}
