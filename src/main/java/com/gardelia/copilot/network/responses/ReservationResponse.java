/*
 * Gson model of a reply whose "response" array becomes a list of ReservationModel entries; the
 * list is null when the key is absent.
 */
package com.gardelia.copilot.network.responses;

import com.google.gson.annotations.SerializedName;
import com.gardelia.copilot.model.accountmodel.ReservationModel;

import java.util.List;

public class ReservationResponse {
    @SerializedName("response")
    public List<ReservationModel> reservations;
}
