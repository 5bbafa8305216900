/*
 * Request body for a fault mail, combining asset, device and GSM account identities, the old
 * device and old GSM identities, a mail title, text, operation and reason with model, year,
 * odometer and the operation's coordinates. It holds every SendMailRequest key except
 * addInfoForEmail, which is addInfo here.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class SendFaultMailRequest {
  @SerializedName("deviceIdentity")
  public String deviceIdentity;
  @SerializedName("addInfo")
  public String addInfo;
  @SerializedName("oldGsmIdentity")
  public String oldGsmIdentity;
  @SerializedName("operation")
  public String operation;
  @SerializedName("oldDeviceIdentity")
  public String oldDeviceIdentity;
  @SerializedName("mailTitle")
  public String mailTitle;
  @SerializedName("emailText")
  public String emailText;
  @SerializedName("assetIdentity")
  public String assetIdentity;
  @SerializedName("opReason")
  public String opReason;
  @SerializedName("gsmAccountIdentity")
  public String gsmAccountIdentity;
  @SerializedName("calculatedOdometer")
  public double calculatedOdometer;
  @SerializedName("model")
  public long model;
  @SerializedName("opLatitude")
  public double opLatitude;
  /**
   * year is a long here while CreateAssetRequest holds it as an int; both serialize as a JSON
   * number.
   */
  @SerializedName("year")
  public long year;
  @SerializedName("opLongitude")
  public double opLongitude;
}
