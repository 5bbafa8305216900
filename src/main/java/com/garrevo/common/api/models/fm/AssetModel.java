/*
 * Asset read from JSON, where the "type" key fills assetType and the other three keys match their
 * field names.
 */
package com.garrevo.common.api.models.fm;

import com.google.gson.annotations.SerializedName;

public class AssetModel {
    @SerializedName("type")
    public String assetType;
    @SerializedName("identity")
    public String identity;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
}
