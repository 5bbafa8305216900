/*
 * Gson model holding only the messageRef string of a device control update.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class DeviceControlUpdateResponse {

    @SerializedName("messageRef")
    public String messageRef;
}
