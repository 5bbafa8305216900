/*
 * Declares the Retrofit endpoint that fetches the planner menu asynchronously and delivers the
 * parsed MenuParentResponse tree to the given callback.
 */
package com.garrevo.common.api.userManagement.menu;

import com.garrevo.common.api.userManagement.menu.responses.MenuParentResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface MenuInterface {
    @GET("/umng/rest/menu/plannerMenu")
    public void getMenu(Callback<MenuParentResponse> callback);
}
