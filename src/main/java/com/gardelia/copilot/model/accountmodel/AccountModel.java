/*
 * Gson mapping of an account payload: session id, account id, nested driver and vehicle, a debug
 * URL and four boolean flags.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class AccountModel {

    @SerializedName("sessionId")
    public String sessionId;

    /**
     * Declared as a boxed Long, so it stays null when the key is absent.
     */
    @SerializedName("accountId")
    public Long accountId;

    @SerializedName("driver")
    public DriverModel driver;

    @SerializedName("vehicle")
    public VehicleModel vehicle;

    @SerializedName("debugUrl")
    public String debugUrl;

    @SerializedName("activationRequired")
    public boolean activationRequired;

    /**
     * The JSON key changePasswordRequired fills passwordChangeRequired; missing boolean keys leave
     * false.
     */
    @SerializedName("changePasswordRequired")
    public boolean passwordChangeRequired;

    @SerializedName("isEulaSign")
    public boolean eulaSigned;

    @SerializedName("isTest")
    public boolean testMode;

}
