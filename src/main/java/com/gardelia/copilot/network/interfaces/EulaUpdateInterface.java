/*
 * Declares one Retrofit GET call that puts the account id in the URL path and returns an
 * EulaUpdateResponse.
 */
package com.gardelia.copilot.network.interfaces;

import com.gardelia.copilot.network.responses.EulaUpdateResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface EulaUpdateInterface {
    @GET("oauth/driver/mobile/set/eula/{accountId}")
    Call<EulaUpdateResponse> updateEula(@Path("accountId") Long accountId);
}
