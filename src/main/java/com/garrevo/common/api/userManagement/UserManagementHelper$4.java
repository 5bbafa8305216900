package com.garrevo.common.api.userManagement;

import com.garrevo.common.api.userManagement.register.responses.RegisterResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Register callback; failures report the exception text, as the token callback does.
 */
class UserManagementHelper$4 implements Callback<RegisterResponse> {
    UserManagementCallback callback;

    UserManagementHelper$4(UserManagementCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(RegisterResponse registerResponse, Response response) {
        if (registerResponse != null) {
            this.callback.onRegister(registerResponse);
        }

    }

    @Override
    public void failure(RetrofitError error) {
        this.callback.onError(error.getLocalizedMessage());
    }
}
