/*
 * Gson mapping whose "response" integer array becomes the imageIds list.
 */
package com.gardelia.copilot.model.accountmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadImageResponse {

    @SerializedName("response")
    public List<Integer> imageIds;
}
