/*
 * Queues request models and posts them in one batch to a fixed endpoint. A Retrofit 2 client,
 * built lazily with plain-text headers, supplies only the base URL; the POST itself goes through a
 * Retrofit 1 adapter on that URL. The pending queue is emptied when the post succeeds or when the
 * failure is a conversion error, and it is kept for a later call on any other failure.
 */
package com.garrevo.common.api.icanea;

import com.garrevo.common.BuildConfig;
import com.garrevo.common.api.VApiHelper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class VIcaneaClient {

	private boolean sending;
	/**
	 * Package-visible list that the resend and reset callbacks clear; it is separate from
	 * pendingRequests.
	 */
	ArrayList<VIcaneaRequestModel> requests = new ArrayList<>();
	private ArrayList<VIcaneaRequestModel> pendingRequests = new ArrayList<>();
	private Retrofit retrofit;

	/**
	 * Recreates the list if it is null, so callers always get a non-null list.
	 */
	public ArrayList<VIcaneaRequestModel> getPendingRequests() {
		if (pendingRequests == null) {
			pendingRequests = new ArrayList<>();
		}
		return pendingRequests;
	}

	/**
	 * Built on first use and cached for later calls.
	 */
	public Retrofit getRetrofit() {
		if (retrofit == null) {
			retrofit = createRetrofit();
		}
		return retrofit;
	}

	public Retrofit createRetrofit() {
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

		httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
		httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
		httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);

		httpClientBuilder.addInterceptor(VApiHelper.createPlainTextInterceptor(null));
		if (BuildConfig.DEBUG) {
			HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
			logging.setLevel(HttpLoggingInterceptor.Level.BODY);
			httpClientBuilder.addNetworkInterceptor(logging);
		}

		OkHttpClient oc = httpClientBuilder.build();

		Retrofit.Builder builder = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.client(oc)
				.baseUrl("https://203.0.113.10:10575");

		return builder.build();
	}

	public void sendPendingRequests() {
		// With an empty queue, nothing is sent and no adapter is built.
		if (pendingRequests.size() == 0) {
			return;
		}

		// The interface is Retrofit 1's, so Retrofit 1 makes it, on the same base URL.
		VIcaneaInterface icaneaInterface = new RestAdapter.Builder()
				.setEndpoint(getRetrofit().baseUrl().toString()).build().create(VIcaneaInterface.class);
		// On success the whole list is cleared, including any models added while the post was in
		// flight.
		icaneaInterface.sendIcaneaMessage(pendingRequests, new Callback<String>() {
			@Override
			public void success(String responseModel, Response response) {
				getPendingRequests().clear();
				sending = false;
			}

			@Override
			public void failure(RetrofitError error) {
				timber.log.Timber.e("ICANEA_PERIODIC_ERROR : %s", error.getMessage());
				sending = false;
				// Network and HTTP errors keep the queue for the next call to resend; only a
				// conversion error drops it.
				if (error.getKind() == RetrofitError.Kind.CONVERSION) {
					getPendingRequests().clear();
				}
			}
		});
	}

	public void setSending(boolean sending) {
	}
}
