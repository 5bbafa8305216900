/*
 * Gson mapping whose "response" array becomes a list of NotificationTaskModel entries.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationModel {
    @SerializedName("response")
    public List<NotificationTaskModel> notifications;
}
