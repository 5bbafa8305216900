package com.garrevo.common.api.userManagement;

import k.a.a_2;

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
                a_2.c("DEVICE_REGISTER: %s", baseResponse.result);
            } else {
                a_2.e("DEVICE_REGISTER_ERROR: %s", baseResponse.result);
            }
        }

    }

    @Override
    public void failure(RetrofitError error) {
        a_2.a("DEVICE_REGISTER_ERROR: %s", error.getMessage());
    }
}
