/*
 * Gson model of the registration payload, where each public field is written under the JSON key
 * named in its annotation.
 */
package com.garrevo.common.api.userManagement.register.requests;

import com.google.gson.annotations.SerializedName;
import com.garrevo.common.api.userManagement.BaseRequest;

public class RegisterRequest extends BaseRequest {
    @SerializedName("name")
    public String name;

    @SerializedName("surname")
    public String surname;

    @SerializedName("gsm")
    public String gsm;

    @SerializedName("email")
    public String email;

    @SerializedName("tckn")
    public String tckn;

    @SerializedName("birthdate")
    public String birthdate;

    /**
     * The consent flags are boxed Booleans so they can stay null, and Gson's default settings
     * leave null fields out of the JSON rather than sending false.
     */
    @SerializedName("dataUsagePermission")
    public Boolean dataUsagePermission;

    @SerializedName("dataUsageClarification")
    public Boolean dataUsageClarification;

    @SerializedName("campaignPermission")
    public Boolean campaignPermission;

    @SerializedName("eulaSigned")
    public Boolean eulaSigned;

    @SerializedName("password")
    public String password;
}
