package com.garrevo.common.api.userManagement;

import com.garrevo.common.api.userManagement.oauth.responses.OAuthResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Like the first OAuth callback but without reinitialising the client.
 */
class UserManagementHelper$6 implements Callback<OAuthResponse> {
    UserManagementCallback callback;

    UserManagementHelper$6(UserManagementCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(OAuthResponse oAuthResponse, Response response) {
        if (oAuthResponse != null) {
            this.callback.onOAuth(oAuthResponse);
        }

    }

    @Override
    public void failure(RetrofitError error) {
        this.callback.onError(error.getLocalizedMessage());
    }
}
