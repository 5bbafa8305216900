/*
 * Gson mapping that holds a single tireLeft count, 0 when absent.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class LastikHakkiModel {
    @SerializedName("tireLeft")
    public int tireLeft;
}
