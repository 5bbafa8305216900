package com.garrevo.common.api.userManagement;

import com.garrevo.common.api.userManagement.menu.responses.MenuParentResponse;

import timber.log.Timber;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Menu callback; failures are logged but not forwarded to the callback.
 */
class UserManagementHelper$9 implements Callback<MenuParentResponse> {
    UserManagementCallback callback;

    UserManagementHelper$9(UserManagementCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(MenuParentResponse menuParentResponse, Response response) {
        if (menuParentResponse != null) {
            this.callback.onMenu(menuParentResponse);
        }

    }

    @Override
    public void failure(RetrofitError error) {
        Timber.e("getMenu failed: %s", error.getMessage());
    }
}
