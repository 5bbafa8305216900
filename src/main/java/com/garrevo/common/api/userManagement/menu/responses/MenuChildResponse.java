/*
 * Gson model for a middle-level menu node, holding its label and the list of MenuResponse leaf
 * items under it.
 */
package com.garrevo.common.api.userManagement.menu.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MenuChildResponse {
    @SerializedName("text")
    public String text;

    @SerializedName("children")
    public ArrayList<MenuResponse> children;
}
