/*
 * Response body whose single "mailSuccess" key maps to a boolean, which stays false when the key
 * is absent.
 */
package com.garrevo.common.api.models;

import com.google.gson.annotations.SerializedName;

public class DemontageResponse {
    @SerializedName("mailSuccess")
    public boolean mailSuccess;
}
