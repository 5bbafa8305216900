/*
 * Request body for a mail about an asset: model id, year and calculated odometer, the mail text
 * and extra info, the asset, device and GSM account identities, and the operation's coordinates.
 */
package com.garrevo.common.api.requests.fm;

import com.google.gson.annotations.SerializedName;

public class SendMailRequest {

    @SerializedName("model")
    public long model;
    @SerializedName("year")
    public long year;
    @SerializedName("calculatedOdometer")
    public double calculatedOdometer;
    @SerializedName("emailText")
    public String emailText;
    @SerializedName("assetIdentity")
    public String assetIdentity;
    @SerializedName("deviceIdentity")
    public String deviceIdentity;
    @SerializedName("gsmAccountIdentity")
    public String gsmAccountIdentity;
    @SerializedName("addInfoForEmail")
    public String addInfoForEmail;
    /**
     * The coordinates are primitive doubles, so they are always written, as 0.0 when unset.
     */
    @SerializedName("opLatitude")
    public double opLatitude;
    @SerializedName("opLongitude")
    public double opLongitude;
}
