package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one event: identity, its en_US and tr_TR texts, a value, and an isGet flag that
 * reads false when absent.
 */
public class EventResponse {

    @SerializedName("identity")
    public String identity;

    @SerializedName("en_US")
    public String enUs;

    @SerializedName("tr_TR")
    public String trTr;

    @SerializedName("value")
    public String value;

    @SerializedName("isGet")
    public boolean isGet;
}
