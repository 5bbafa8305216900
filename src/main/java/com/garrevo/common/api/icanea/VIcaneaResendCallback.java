/*
 * Post callback that, on success, clears the client's requests list and then calls
 * sendPendingRequests; on failure it only clears requests.
 */
package com.garrevo.common.api.icanea;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class VIcaneaResendCallback implements Callback<String> {

	VIcaneaClient client;

	@Override
	public void success(String responseModel, Response response) {
		client.setSending(false);
		client.requests.clear();
		client.sendPendingRequests();
	}

	@Override
	public void failure(RetrofitError error) {
		client.requests.clear();
	}
}
