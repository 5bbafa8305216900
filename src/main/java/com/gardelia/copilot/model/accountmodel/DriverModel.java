/*
 * Gson mapping of driver profile data: id, contact details, name parts and full name, linked
 * vehicle id, licence id, gender and birthday.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class DriverModel {
    @SerializedName("id")
    public int id;

    @SerializedName("phoneNumber")
    public String phoneNumber;

    @SerializedName("email")
    public String email;

    @SerializedName("name")
    public String name;

    @SerializedName("surname")
    public String surname;

    @SerializedName("vehicleId")
    public int vehicleId;

    @SerializedName("licenceId")
    public String licenceId;

    @SerializedName("fullName")
    public String fullName;

    /**
     * Declared as an int, so the payload must send a whole number; a fractional or text value
     * fails parsing.
     */
    @SerializedName("birthday")
    public int birthday;

    @SerializedName("gender")
    public String gender;
}
