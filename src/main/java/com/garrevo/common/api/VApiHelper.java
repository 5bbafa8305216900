package com.garrevo.common.api;

import com.garrevo.common.BuildConfig;
import com.garrevo.common.api.responses.interfaces.ISessionResponse;

import h.a0;
import h.g_2;
import h.h0.a_2;
import h.u;
import h.x;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class VApiHelper {

	public static String clientPrivateIp;

	private static VApiHelper instance;
	private ISessionResponse session;

	public static VApiHelper getInstance() {
		return instance;
	}

	public static u createDefaultInterceptor() {
		return createAuthInterceptor(null);
	}

	public static u createAuthInterceptor(final String authToken) {
		return chain -> {
			a0.a_2 requestBuilder = chain.request().g();

			requestBuilder.a("Accept", "application/json");
			requestBuilder.a("Content-Type", "application/json");
			requestBuilder.a("Connection", "keep-alive");
			if (authToken != null) {
				requestBuilder.a("Authorization", authToken);
			}
			String ip = VApiHelper.clientPrivateIp;
			if (ip != null) {
				requestBuilder.a("Client-Private-Ip", ip);
			}

			return chain.d(requestBuilder.b());
		};
	}

	private static u createTokenInterceptor(final String token) {
		return chain -> {
			a0.a_2 requestBuilder = chain.request().g();

			requestBuilder.a("Accept", "application/json");
			requestBuilder.a("Connection", "keep-alive");
			if (token != null) {
				requestBuilder.a("vektor-token", token);
			}

			return chain.d(requestBuilder.b());
		};
	}

	public static u createPlainTextInterceptor(final String authToken) {
		return chain -> {
			a0.a_2 requestBuilder = chain.request().g();

			requestBuilder.a("Accept", "text/plain");
			requestBuilder.a("Content-Type", "text/plain");
			requestBuilder.a("Connection", "keep-alive");
			if (authToken != null) {
				requestBuilder.a("Authorization", authToken);
			}

			return chain.d(requestBuilder.b());
		};
	}

	private static u createTokenJsonInterceptor(final String token) {
		return chain -> {
			a0.a_2 requestBuilder = chain.request().g();

			requestBuilder.a("Accept", "application/json");
			requestBuilder.a("Content-Type", "application/json");
			requestBuilder.a("Connection", "keep-alive");
			if (token != null) {
				requestBuilder.a("vektor-token", token);
			}
			String ip = VApiHelper.clientPrivateIp;
			if (ip != null) {
				requestBuilder.a("Client-Private-Ip", ip);
			}

			return chain.d(requestBuilder.b());
		};
	}

	public static u createSessionAuthInterceptor() {
		return createAuthInterceptor(getInstance().getToken());
	}

	private static u createSessionTokenInterceptor() {
		return createTokenInterceptor(getInstance().getToken());
	}

	public static u createSessionTokenIpInterceptor() {
		return createTokenJsonInterceptor(getInstance().getToken());
	}

	public static u createTokenIpInterceptor(String token) {
		return createTokenJsonInterceptor(token);
	}

	public static void setInstance(VApiHelper vApiHelper) {
		instance = vApiHelper;
	}

	public Retrofit createTokenRetrofit() {
		x.b_2 httpClientBuilder = new x.b_2();
		httpClientBuilder.f(30, TimeUnit.SECONDS);
		httpClientBuilder.g(60, TimeUnit.SECONDS);
		httpClientBuilder.h(60, TimeUnit.SECONDS);

		applyDefaultHeaders(httpClientBuilder);

		httpClientBuilder.a(createSessionTokenInterceptor());
		if (BuildConfig.DEBUG) {
			a_2 logging = new a_2();
			logging.e(a_2.a_3.BODY);
			httpClientBuilder.b(logging);
		}

		x oc = httpClientBuilder.c();

		Retrofit.Builder builder = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.client(oc)
				.baseUrl(getBaseUrl());

		return builder.build();
	}

	public Retrofit createAuthRetrofit() {
		x.b_2 httpClientBuilder = new x.b_2();
		httpClientBuilder.f(30, TimeUnit.SECONDS);
		httpClientBuilder.g(60, TimeUnit.SECONDS);
		httpClientBuilder.h(60, TimeUnit.SECONDS);

		applyDefaultHeaders(httpClientBuilder);

		httpClientBuilder.a(createSessionAuthInterceptor());
		if (BuildConfig.DEBUG) {
			a_2 logging = new a_2();
			logging.e(a_2.a_3.BODY);
			httpClientBuilder.b(logging);
		}

		x oc = httpClientBuilder.c();

		Retrofit.Builder builder = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.client(oc)
				.baseUrl(getBaseUrl());

		return builder.build();
	}

	public Retrofit createRetrofitWithToken(final String token) {
		x.b_2 httpClientBuilder = new x.b_2();
		httpClientBuilder.f(30, TimeUnit.SECONDS);
		httpClientBuilder.g(60, TimeUnit.SECONDS);
		httpClientBuilder.h(60, TimeUnit.SECONDS);

		applyDefaultHeaders(httpClientBuilder);

		httpClientBuilder.a(createSessionAuthInterceptor());
		if (BuildConfig.DEBUG) {
			a_2 logging = new a_2();
			logging.e(a_2.a_3.BODY);
			httpClientBuilder.b(logging);
		}

		x oc = httpClientBuilder.c();

		Retrofit.Builder builder = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.client(oc)
				.baseUrl(getBaseUrl());

		return builder.build();
	}

	public Retrofit createSessionRetrofit() {
		x.b_2 httpClientBuilder = new x.b_2();
		httpClientBuilder.f(30, TimeUnit.SECONDS);
		httpClientBuilder.g(60, TimeUnit.SECONDS);
		httpClientBuilder.h(60, TimeUnit.SECONDS);

		applyDefaultHeaders(httpClientBuilder);

		httpClientBuilder.a(createSessionTokenIpInterceptor());
		if (BuildConfig.DEBUG) {
			a_2 logging = new a_2();
			logging.e(a_2.a_3.BODY);
			httpClientBuilder.b(logging);
		}

		x oc = httpClientBuilder.c();

		Retrofit.Builder builder = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.client(oc)
				.baseUrl(getBaseUrl());

		return builder.build();
	}

	public ISessionResponse getSession() {
		return session;
	}

	public abstract String getBaseUrl();

	public boolean usesCustomHeaders() {
		return false;
	}

	public String getToken() {
		return getSession() == null ? null : getSession().getSessionId();
	}

	protected void applyDefaultHeaders(x.b_2 builder) {
		if (!usesCustomHeaders()) {
			return;
		}

		String[] rawHeaders = BuildConfig.HEADER_KEYS;
		if (rawHeaders.length == 0) {
			return;
		}

		g_2.a_2 headersBuilder = new g_2.a_2();
		for (int i = 0; i < rawHeaders.length; i++) {
			headersBuilder.a(rawHeaders[i], BuildConfig.HEADER_VALUES[i]);
		}
		builder.e(headersBuilder.b());
	}

	public void setSession(ISessionResponse session) {
		this.session = session;
	}
}
