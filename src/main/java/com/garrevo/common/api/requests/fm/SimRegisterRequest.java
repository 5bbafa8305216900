/*
 * Request body registering a SIM: identity, serial number, PIN, PIN2, PUK and PUK2 codes, state
 * and provider as strings, and GPRS channel, depot id and SMS channel as ints.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class SimRegisterRequest {

    @SerializedName("pin")
    public String pin;
    @SerializedName("pin2")
    public String pin2;
    @SerializedName("puk2")
    public String puk2;
    @SerializedName("identity")
    public String identity;
    @SerializedName("serialNumber")
    public String serialNumber;
    @SerializedName("puk")
    public String puk;
    @SerializedName("state")
    public String state;
    @SerializedName("provider")
    public String provider;
    /**
     * These int fields cannot be null, so they are always sent, as 0 when unset.
     */
    @SerializedName("gprsChannel")
    public int gprsChannel;
    @SerializedName("depotId")
    public int depotId;
    @SerializedName("smsChannel")
    public int smsChannel;


}
