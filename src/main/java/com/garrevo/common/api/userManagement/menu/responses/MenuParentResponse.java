/*
 * Gson model for the menu root returned by the planner menu endpoint, holding a label and its
 * MenuChildResponse groups.
 */
package com.garrevo.common.api.userManagement.menu.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MenuParentResponse {
    @SerializedName("text")
    public String text;

    @SerializedName("children")
    public ArrayList<MenuChildResponse> children;
}
