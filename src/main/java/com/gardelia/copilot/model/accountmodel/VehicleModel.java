/*
 * Gson-mapped record of one vehicle as the server's JSON describes it: identifiers, registration
 * data, make, model and year, feature flags and descriptive strings. It has no logic; Gson fills
 * the public fields by their serialized names, so a missing key leaves the Java default of 0,
 * false or null.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class VehicleModel 
{
    @SerializedName("id")
    public int vehicleId;
    @SerializedName("plateId")
    public String plateId;
    @SerializedName("fleetVehicleId")
    public int fleetVehicleId;
    @SerializedName("configVehicleId")
    public int configVehicleId;
    /**
     * The JSON key differs from the field name; Gson reads the key named here.
     */
    @SerializedName("ruhsatNo")
    public String registrationNo;
    @SerializedName("annotation")
    public String annotation;
    @SerializedName("makeName")
    public String makeName;
    @SerializedName("modelName")
    public String modelName;
    @SerializedName("modelYear")
    public int modelYear;
    @SerializedName("hasValet")
    public boolean hasValet;
    @SerializedName("hasTelematic")
    public boolean hasTelematic;
    @SerializedName("transmission")
    public String transmission;
    @SerializedName("segment")
    public String segment;
    @SerializedName("fuelType")
    public String fuelType; 
    @SerializedName("chassisNumber")
    public String chassisNumber;

}
