/*
 * Gson model of one row pairing an asset group with an asset; the "AssetGroup$" and "Asset$" key
 * prefixes keep the two systemId and identity pairs apart.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class GetVehiclesInAGroupResponse {

    @SerializedName("AssetGroup$systemId")
    public long assetGroupSystemId;

    @SerializedName("AssetGroup$identity")
    public String assetGroupIdentity;

    @SerializedName("Asset$systemId")
    public long assetSystemId;

    @SerializedName("Asset$identity")
    public String assetIdentity;

    @SerializedName("Asset$name")
    public String assetName;
}
