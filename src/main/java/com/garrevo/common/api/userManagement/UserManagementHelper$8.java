package com.garrevo.common.api.userManagement;

import timber.log.Timber;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Device registration only logs; nothing is reported to callers.
 */
class UserManagementHelper$8 implements Callback<BaseResponse> {
    UserManagementHelper$8() {
    }

    @Override
    public void success(BaseResponse baseResponse, Response response) {
        if (baseResponse != null) {
            // Only the exact string "OK" counts as success, and a null result logs as an error.
            if ("OK".equals(baseResponse.result)) {
                Timber.i("DEVICE_REGISTER: %s", baseResponse.result);
            } else {
                Timber.w("DEVICE_REGISTER_ERROR: %s", baseResponse.result);
            }
        }

    }

    @Override
    public void failure(RetrofitError error) {
        Timber.e("DEVICE_REGISTER_ERROR: %s", error.getMessage());
    }
}
