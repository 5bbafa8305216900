/*
 * Gson mapping of one notification entry: id, message, category and work order type, with date,
 * creationTime and accountId held as longs. The category and workOrderType names match the Intent
 * extras that VOdin writes.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class NotificationTaskModel {
    @SerializedName("date")
    public long date;
    @SerializedName("id")
    public long id;
    @SerializedName("message")
    public String message;
    @SerializedName("category")
    public String category;
    @SerializedName("creationTime")
    public long creationTime;
    @SerializedName("accountId")
    public long accountId;
    @SerializedName("workOrderType")
    public String workOrderType;
}
