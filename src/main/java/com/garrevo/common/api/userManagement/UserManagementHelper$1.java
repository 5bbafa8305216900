package com.garrevo.common.api.userManagement;

import com.garrevo.common.api.userManagement.oauth.responses.OAuthResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * OAuth login callback that refreshes the client with the new session token before notifying.
 */
class UserManagementHelper$1 implements Callback<OAuthResponse> {
    UserManagementCallback callback;
    UserManagementHelper helper;

    UserManagementHelper$1(UserManagementHelper helper, UserManagementCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void success(OAuthResponse oAuthResponse, Response response) {
        if (oAuthResponse != null) {
            // The client is rebuilt first, so the listener sees a token-ready client.
            this.helper.initRetrofit(oAuthResponse.sessionToken);
            this.callback.onOAuth(oAuthResponse);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Network failures get a connectivity message; every other kind is reported as bad
        // credentials.
        if (error.getKind().toString().equals("NETWORK")) {
            this.callback.onError("Lütfen internet bağlantınızı kontrol ediniz.");
        } else {
            this.callback.onError("Lütfen kullanıcı adı ve şifrenizi kontrol ediniz.");
        }
    }
}
