/*
 * Gson request body for the device PUT call, carrying an id, a notification channel, a platform
 * and a status as strings.
 */
package com.gardelia.copilot.network.requests;

import com.google.gson.annotations.SerializedName;

public class DeviceUpdateRequest {

    @SerializedName("id")
    public String id;

    @SerializedName("notificationChannel")
    public String notificationChannel;

    @SerializedName("platform")
    public String platform;

    @SerializedName("status")
    public String status;
}
