/*
 * Post callback that clears the client's requests list whether the post succeeds or fails, and
 * passes true to setSending on success.
 */
package com.garrevo.common.api.icanea;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class VIcaneaResetCallback implements Callback<String> {

	VIcaneaClient client;

	@Override
	public void success(String responseModel, Response response) {
		client.setSending(true);
		client.requests.clear();
	}

	@Override
	public void failure(RetrofitError error) {
		client.requests.clear();
	}
}
