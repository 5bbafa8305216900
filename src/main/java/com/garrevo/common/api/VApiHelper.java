/*
 * Builds Retrofit clients for a backend whose base URL a subclass supplies, using OkHttp
 * interceptors that add content-type, keep-alive, token and client IP headers. One subclass
 * instance is registered through setInstance and read back by the static session factories, which
 * take their token from that instance's session, so setInstance must run before any of them. Every
 * client shares 30 second connect and 60 second read and write timeouts, optional certificate
 * pinning, and body-level logging in debug builds. The four Retrofit factories differ only in the
 * interceptor they add.
 */
package com.garrevo.common.api;

import com.garrevo.common.BuildConfig;
import com.garrevo.common.api.responses.interfaces.ISessionResponse;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class VApiHelper {

	/**
	 * Static and shared by all clients. When it is non-null, the auth and token-JSON interceptors
	 * send it in a Client-Private-Ip header, and it is read on each request rather than when the
	 * interceptor is built.
	 */
	public static String clientPrivateIp;

	private static VApiHelper instance;
	private ISessionResponse session;

	public static VApiHelper getInstance() {
		return instance;
	}

	public static Interceptor createDefaultInterceptor() {
		return createAuthInterceptor(null);
	}

	/**
	 * Rebuilds each request with JSON accept and content-type headers. A null token omits the
	 * Authorization header, which createDefaultInterceptor relies on. The token is fixed when the
	 * interceptor is made, so a later session change needs a new client.
	 */
	public static Interceptor createAuthInterceptor(final String authToken) {
		return chain -> {
			Request.Builder requestBuilder = chain.request().newBuilder();

			requestBuilder.addHeader("Accept", "application/json");
			requestBuilder.addHeader("Content-Type", "application/json");
			requestBuilder.addHeader("Connection", "keep-alive");
			if (authToken != null) {
				requestBuilder.addHeader("Authorization", authToken);
			}
			String ip = VApiHelper.clientPrivateIp;
			if (ip != null) {
				requestBuilder.addHeader("Client-Private-Ip", ip);
			}

			return chain.proceed(requestBuilder.build());
		};
	}

	/**
	 * Sends the token in a custom token header instead of Authorization, and adds no content type
	 * and no IP header.
	 */
	private static Interceptor createTokenInterceptor(final String token) {
		return chain -> {
			Request.Builder requestBuilder = chain.request().newBuilder();

			requestBuilder.addHeader("Accept", "application/json");
			requestBuilder.addHeader("Connection", "keep-alive");
			if (token != null) {
				requestBuilder.addHeader("vektor-token", token);
			}

			return chain.proceed(requestBuilder.build());
		};
	}

	/**
	 * Both accept and content type are text/plain, and no client IP header is added.
	 */
	public static Interceptor createPlainTextInterceptor(final String authToken) {
		return chain -> {
			Request.Builder requestBuilder = chain.request().newBuilder();

			requestBuilder.addHeader("Accept", "text/plain");
			requestBuilder.addHeader("Content-Type", "text/plain");
			requestBuilder.addHeader("Connection", "keep-alive");
			if (authToken != null) {
				requestBuilder.addHeader("Authorization", authToken);
			}

			return chain.proceed(requestBuilder.build());
		};
	}

	/**
	 * Adds the same headers as createAuthInterceptor, except that the token goes in the custom
	 * token header.
	 */
	private static Interceptor createTokenJsonInterceptor(final String token) {
		return chain -> {
			Request.Builder requestBuilder = chain.request().newBuilder();

			requestBuilder.addHeader("Accept", "application/json");
			requestBuilder.addHeader("Content-Type", "application/json");
			requestBuilder.addHeader("Connection", "keep-alive");
			if (token != null) {
				requestBuilder.addHeader("vektor-token", token);
			}
			String ip = VApiHelper.clientPrivateIp;
			if (ip != null) {
				requestBuilder.addHeader("Client-Private-Ip", ip);
			}

			return chain.proceed(requestBuilder.build());
		};
	}

	/**
	 * Throws if no instance was registered through setInstance; a null session yields no
	 * Authorization header.
	 */
	public static Interceptor createSessionAuthInterceptor() {
		return createAuthInterceptor(getInstance().getToken());
	}

	private static Interceptor createSessionTokenInterceptor() {
		return createTokenInterceptor(getInstance().getToken());
	}

	public static Interceptor createSessionTokenIpInterceptor() {
		return createTokenJsonInterceptor(getInstance().getToken());
	}

	public static Interceptor createTokenIpInterceptor(String token) {
		return createTokenJsonInterceptor(token);
	}

	public static void setInstance(VApiHelper vApiHelper) {
		instance = vApiHelper;
	}

	/**
	 * Builds a fresh OkHttp client on every call. The session token is captured at this point, so
	 * requests sent after the session changes still carry the old token.
	 */
	public Retrofit createTokenRetrofit() {
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
		httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
		httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);

		applyCertificatePinner(httpClientBuilder);

		httpClientBuilder.addInterceptor(createSessionTokenInterceptor());
		if (BuildConfig.DEBUG) {
			HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
			logging.setLevel(HttpLoggingInterceptor.Level.BODY);
			// It is added as a network interceptor, so the log shows the headers that the
			// application interceptor above has already added.
			httpClientBuilder.addNetworkInterceptor(logging);
		}

		OkHttpClient oc = httpClientBuilder.build();

		Retrofit.Builder builder = new Retrofit.Builder()
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.client(oc)
				.baseUrl(getBaseUrl());

		return builder.build();
	}

	/**
	 * Builds the same client as createTokenRetrofit, but puts the session token in the
	 * Authorization header.
	 */
	public Retrofit createAuthRetrofit() {
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
		httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
		httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);

		applyCertificatePinner(httpClientBuilder);

		httpClientBuilder.addInterceptor(createSessionAuthInterceptor());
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
				.baseUrl(getBaseUrl());

		return builder.build();
	}

	/**
	 * Uses the given token rather than the session's, so it works before any session is set.
	 */
	public Retrofit createRetrofitWithToken(final String token) {
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
		httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
		httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);

		applyCertificatePinner(httpClientBuilder);

		httpClientBuilder.addInterceptor(createAuthInterceptor(token));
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
				.baseUrl(getBaseUrl());

		return builder.build();
	}

	/**
	 * Sends the session token in the custom header, along with JSON headers and the client IP;
	 * getRetrofitForUrl builds on this client.
	 */
	public Retrofit createSessionRetrofit() {
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
		httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
		httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);

		applyCertificatePinner(httpClientBuilder);

		httpClientBuilder.addInterceptor(createSessionTokenIpInterceptor());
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
				.baseUrl(getBaseUrl());

		return builder.build();
	}

	public Retrofit getRetrofitForUrl(String url) {
		// Keeps the session client and converters but swaps the base URL. Retrofit rejects a base
		// URL whose path does not end in a slash.
		return createSessionRetrofit().newBuilder().baseUrl(url).build();
	}

	public ISessionResponse getSession() {
		return session;
	}

	public abstract String getBaseUrl();

	/**
	 * Off by default; a subclass that overrides this to return true turns on
	 * applyCertificatePinner.
	 */
	public boolean usesCertificatePinning() {
		return false;
	}

	/**
	 * Returns null when no session is set, which makes the interceptors skip their token header.
	 */
	public String getToken() {
		return getSession() == null ? null : getSession().getSessionId();
	}

	protected void applyCertificatePinner(OkHttpClient.Builder builder) {
		if (!usesCertificatePinning()) {
			return;
		}

		// Host patterns and pins come from two parallel build-config arrays matched by index, so
		// HEADER_VALUES needs at least as many entries as HEADER_KEYS.
		String[] pinnedHosts = BuildConfig.HEADER_KEYS;
		// An empty array leaves the builder with no pinner at all rather than an empty one.
		if (pinnedHosts.length == 0) {
			return;
		}

		CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
		for (int i = 0; i < pinnedHosts.length; i++) {
			pinnerBuilder.add(pinnedHosts[i], BuildConfig.HEADER_VALUES[i]);
		}
		builder.certificatePinner(pinnerBuilder.build());
	}

	public void setSession(ISessionResponse session) {
		this.session = session;
	}
}
