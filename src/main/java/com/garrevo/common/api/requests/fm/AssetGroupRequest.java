/*
 * Request body with identity, name and owner identity strings, each under its same-named JSON key.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class AssetGroupRequest {
    @SerializedName("identity")
    public String identity;
    @SerializedName("name")
    public String name;
    @SerializedName("ownerIdentity")
    public String ownerIdentity;
}
