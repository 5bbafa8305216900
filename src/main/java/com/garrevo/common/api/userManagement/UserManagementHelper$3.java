package com.garrevo.common.api.userManagement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Token callback; a null body is silently dropped.
 */
class UserManagementHelper$3 implements Callback<TokenResponse> {
    UserManagementCallback callback;

    UserManagementHelper$3(UserManagementCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(TokenResponse tokenResponse, Response response) {
        if (tokenResponse != null) {
            this.callback.onToken(tokenResponse);
        }

    }

    @Override
    public void failure(RetrofitError error) {
        this.callback.onError(error.getLocalizedMessage());
    }
}
