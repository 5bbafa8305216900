/*
 * Maps an identity plus two locale-keyed texts, "en_US" and "tr_TR", to the fields enUS and trTR.
 */
package com.garrevo.common.api.models.fm;

import com.google.gson.annotations.SerializedName;

public class EventTypeLocalizationModel {

    @SerializedName("identity")
    public String identity;

    @SerializedName("en_US")
    public String enUS;

    @SerializedName("tr_TR")
    public String trTR;

}
