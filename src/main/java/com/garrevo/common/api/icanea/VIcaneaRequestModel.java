/*
 * Body item for Gson serialization whose eight string fields map to JSON keys of the same names,
 * so every value, including latitude and longitude, is sent as a JSON string.
 */
package com.garrevo.common.api.icanea;

import com.google.gson.annotations.SerializedName;

public class VIcaneaRequestModel {

	@SerializedName("id")
	public String id;

	@SerializedName("date")
	public String date;

	@SerializedName("time")
	public String time;

	@SerializedName("latitude")
	public String latitude;

	@SerializedName("longitude")
	public String longitude;

	@SerializedName("speed")
	public String speed;

	@SerializedName("direction")
	public String direction;

	@SerializedName("type")
	public String type;
}
