/*
 * Gson model of one asset group record; every JSON key carries the "AssetGroup$" prefix, and the
 * class key lands in assetClass because Java reserves class.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class AssetGroupResponse {

    @SerializedName("AssetGroup$systemId")
    public long systemId;

    @SerializedName("AssetGroup$identity")
    public String identity;

    @SerializedName("AssetGroup$name")
    public String name;

    @SerializedName("AssetGroup$description")
    public String description;

    @SerializedName("AssetGroup$class")
    public String assetClass;
}
