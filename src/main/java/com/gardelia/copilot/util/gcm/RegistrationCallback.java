/*
 * Retrofit callback whose success and failure handlers both do nothing, so the call's outcome is
 * discarded.
 */
package com.gardelia.copilot.util.gcm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RegistrationCallback implements Callback {

    @Override
    public void onResponse(Call call, Response response) {

    }

    @Override
    public void onFailure(Call call, Throwable t) {

    }
}
