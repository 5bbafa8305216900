package com.garrevo.common.api.userManagement;

import com.garrevo.common.api.userManagement.register.responses.RegisterOTPResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Register OTP callback; failures report the exception text, as in the register callback.
 */
class UserManagementHelper$5 implements Callback<RegisterOTPResponse> {
    UserManagementCallback callback;

    UserManagementHelper$5(UserManagementCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(RegisterOTPResponse registerOTPResponse, Response response) {
        if (registerOTPResponse != null) {
            this.callback.onRegisterOtp(registerOTPResponse);
        }

    }

    @Override
    public void failure(RetrofitError error) {
        this.callback.onError(error.getLocalizedMessage());
    }
}
