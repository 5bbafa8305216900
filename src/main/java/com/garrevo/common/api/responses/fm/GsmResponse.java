/*
 * Gson model of one GSM account record with "GsmAccount$" keys: a long systemId plus identity,
 * state and provider strings.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class GsmResponse {

    @SerializedName("GsmAccount$systemId")
    public long gsmAccountSystemId;

    @SerializedName("GsmAccount$identity")
    public String identity;

    @SerializedName("GsmAccount$state")
    public String state;

    @SerializedName("GsmAccount$provider")
    public String provider;
}
