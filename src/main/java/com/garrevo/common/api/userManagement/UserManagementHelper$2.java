package com.garrevo.common.api.userManagement;

import com.garrevo.common.api.models.BaseErrorModel;
import com.garrevo.common.api.userManagement.oauth.responses.OAuthOTPResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * OTP callback that prefers the server's error message over the exception text.
 */
class UserManagementHelper$2 implements Callback<OAuthOTPResponse> {
    UserManagementCallback callback;

    UserManagementHelper$2(UserManagementCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(OAuthOTPResponse oAuthOTPResponse, Response response) {
        if (oAuthOTPResponse != null) {
            this.callback.onOAuthOtp(oAuthOTPResponse);
        }

    }

    @Override
    public void failure(RetrofitError error) {
        BaseErrorModel tempError = null;
        try {
            if (error != null) {
                // The body may fail to parse or be absent; any exception leaves tempError null.
                tempError = (BaseErrorModel)error.getBodyAs(BaseErrorModel.class);
            }
        } catch (Exception ignored) {
            // body is not an error model; fall back to the plain message
        }

        if (tempError != null && tempError.error != null && tempError.error.message != null) {
            this.callback.onError(tempError.error.message);
        } else {
            // This is also reached with a null error, and would then throw.
            this.callback.onError(error.getLocalizedMessage());
        }

    }
}
