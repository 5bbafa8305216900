/*
 * Gson mapping of a reservation-creation reply. The "rezervation" value is kept as an untyped
 * Object, and "data" holds the work order's id, plate, type, status and subtype.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

public class CreateReserveModel {

    /**
     * The JSON key is spelled "rezervation", while the field is named reservation.
     */
    @SerializedName("rezervation")
    public Object reservation;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("id")
        public int id;
        @SerializedName("plate")
        public String plate;
        @SerializedName("workOrderType")
        public String workOrderType;
        @SerializedName("workOrderStatus")
        public String workOrderStatus;
        @SerializedName("workOrderSubType")
        public String workOrderSubType;
    }
}
