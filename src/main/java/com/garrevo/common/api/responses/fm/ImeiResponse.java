/*
 * Gson model of a reply describing an asset together with its subscriber, client, unit and GSM
 * account identities, a client state, an error string and two lists. Absent keys leave the lists
 * and strings null and assetId at 0, so callers check before use.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ImeiResponse {
    @SerializedName(value = "failureList")
    public List<FailureList> failureList;

    @SerializedName("subsIdentity")
    public String subsIdentity;

    @SerializedName("clientIdentity")
    public String clientIdentity;

    @SerializedName("message")
    public String message;

    @SerializedName("assetIdentity")
    public String assetIdentity;

    @SerializedName("assetId")
    public long assetId;

    @SerializedName("unit")
    public String unit;

    @SerializedName("gsmAccount")
    public String gsmAccount;

    @SerializedName("clientState")
    public String clientState;

    /**
     * Elements deserialize as EventResponse, which adds value and isGet to the identity and locale
     * texts.
     */
    @SerializedName("events")
    public ArrayList<EventResponse> events;

    @SerializedName("error")
    public String error;

    public static class Events {
        @SerializedName("identity")
        public String identity;

        @SerializedName("en_US")
        public String enUs;

        @SerializedName("tr_TR")
        public String trTr;
    }

    /**
     * Element type of failureList: an identity with its en_US and tr_TR texts.
     */
    public static class FailureList {
        @SerializedName("identity")
        public String identity;

        @SerializedName("en_US")
        public String enUs;

        @SerializedName("tr_TR")
        public String trTr;
    }
}
