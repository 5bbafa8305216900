/*
 * Serializable request body for creating an asset, which Gson maps field by field to JSON keys of
 * the same names. Besides type, identity, name and description it carries the model as a numeric
 * id, the bound device identities, tank sizes, year, odometer and driver-state settings, fuel
 * data, guarantee dates, the GSM account, the operation's coordinates and extra text for the
 * email.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateAssetRequest implements Serializable {

  @SerializedName("type")
  public String type;

  @SerializedName("identity")
  public String identity;

  @SerializedName("name")
  public String name;

  @SerializedName("description")
  public String description;

  @SerializedName("model")
  public long model;

  /**
   * Device identities travel as a string array; with Gson's default settings a null array is left
   * out of the JSON.
   */
  @SerializedName("deviceBindings")
  public String deviceBindings[];

  /**
   * Primitive fields such as these cannot be null, so they are always written, as 0 or false when
   * unset.
   */
  @SerializedName("firstTankSize")
  public int firstTankSize;

  @SerializedName("secondTankSize")
  public int secondTankSize;

  @SerializedName("year")
  public int year;

  @SerializedName("fuelConsumptionFactor")
  public int fuelConsumptionFactor;

  @SerializedName("driverStateType")
  public String driverStateType;

  @SerializedName("useOdometerType")
  public String useOdometerType;

  @SerializedName("driverStateFromRpm")
  public boolean driverStateFromRpm;

  @SerializedName("discardGpsSpeedLimit")
  public boolean discardGpsSpeedLimit;

  @SerializedName("odometerFromDistTravel")
  public boolean odometerFromDistTravel;

  /**
   * calculatedOdometer is a double, unlike the int fields around it, so fractional values pass
   * through.
   */
  @SerializedName("calculatedOdometer")
  public double calculatedOdometer;

  @SerializedName("fuelType")
  public String fuelType;

  @SerializedName("engineCapacity")
  public int engineCapacity;

  /**
   * The guarantee dates are plain ints, not date objects, so their encoding is up to the caller.
   */
  @SerializedName("guaranteeStartDate")
  public int guaranteeStartDate;

  @SerializedName("guaranteeEndDate")
  public int guaranteeEndDate;

  @SerializedName("gsmAccountIdentity")
  public String gsmAccountIdentity;

  @SerializedName("opLatitude")
  public double opLatitude;

  @SerializedName("opLongitude")
  public double opLongitude;

  @SerializedName("addInfoForEmail")
  public String addInfoForEmail;
}
