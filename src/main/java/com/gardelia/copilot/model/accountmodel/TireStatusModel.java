/*
 * Gson mapping that pairs an amount count with the previous tire service point, which stays null
 * when absent.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

//tireamount ve previous tire data
public class TireStatusModel {
    @SerializedName("amount")
    public int amount;

    @SerializedName("previousTireData")
    public PreviousTireDataModel previousTireData;
}
