/*
 * Gson model of one vehicle model record, all keys prefixed "VehicleModel$", implementing
 * KeyValuePair with no method declared here. Apart from the long systemId, every field is kept as
 * a String, including fuel consumption, rpm, tank size and the three thresholds. Callers parse
 * these themselves and must handle null for a key the reply lacked.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;
import com.garrevo.common.api.models.interfaces.KeyValuePair;

public class ModelResponse implements KeyValuePair {

    @SerializedName("VehicleModel$name")
    public String name;

    @SerializedName("VehicleModel$systemId")
    public long systemId;

    @SerializedName("VehicleModel$identity")
    public String identity;

    @SerializedName("VehicleModel$class")
    public String modelClass;

    @SerializedName("VehicleModel$opType")
    public String opType;

    @SerializedName("VehicleModel$gearBoxType")
    public String gearBoxType;

    /**
     * Text as sent, for example "7.5" needs Double.parseDouble to become 7.5 before any
     * arithmetic.
     */
    @SerializedName("VehicleModel$meanFuelConsumption")
    public String meanFuelConsumption;

    @SerializedName("VehicleModel$meanRpm")
    public String meanRpm;

    @SerializedName("VehicleModel$fuelTankSize")
    public String fuelTankSize;

    @SerializedName("VehicleModel$urbanFuelConsumption")
    public String urbanFuelConsumption;

    @SerializedName("VehicleModel$interUrbanFuelConsumption")
    public String interUrbanFuelConsumption;

    @SerializedName("VehicleModel$speedTreshold")
    public String speedTreshold;

    @SerializedName("VehicleModel$rpmTreshold")
    public String rpmTreshold;

    @SerializedName("VehicleModel$fuelConsumptionTreshold")
    public String fuelConsumptionTreshold;
}
