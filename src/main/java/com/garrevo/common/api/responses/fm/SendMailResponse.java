/*
 * Gson model of a mail reply: error and message strings plus a mailSuccess flag that reads false
 * when absent.
 */
package com.garrevo.common.api.responses.fm;

import com.google.gson.annotations.SerializedName;

public class SendMailResponse {

    @SerializedName("error")
    public String error;

    @SerializedName("mailSuccess")
    public boolean mailSuccess;

    @SerializedName("message")
    public String message;
}
