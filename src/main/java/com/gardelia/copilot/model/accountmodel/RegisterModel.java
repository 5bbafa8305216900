/*
 * Gson mapping of registration fields: name, surname, email, phone, plate id, application type and
 * password. The licence number is read from or written to the "ruhsatNo" key.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class RegisterModel {
    @SerializedName("ruhsatNo")
    public String licenseNumber;
    @SerializedName("surname")
    public String surname;
    @SerializedName("plateId")
    public String plateId;
    @SerializedName("name")
    public String name;
    @SerializedName("phoneNumber")
    public String phoneNumber;
    @SerializedName("email")
    public String email;
    @SerializedName("applicationType")
    public String applicationType;
    @SerializedName("password")
    public String password;

}
