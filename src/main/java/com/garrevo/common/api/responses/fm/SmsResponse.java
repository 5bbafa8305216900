/*
 * Gson model of an SMS channel record with an int systemId and an identity.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class SmsResponse {

    @SerializedName("SmsChannel$systemId")
    public int systemId;

    @SerializedName("SmsChannel$identity")
    public String identity;
}
