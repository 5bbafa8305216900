/*
 * Retrofit 1 declaration of an asynchronous POST to /icanea that sends a model list as its body.
 */
package com.garrevo.common.api.icanea;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface VIcaneaInterface {
	@POST("/icanea")
	void sendIcaneaMessage(@Body List<VIcaneaRequestModel> icaneaRequestModel, Callback<String> callback);
}
