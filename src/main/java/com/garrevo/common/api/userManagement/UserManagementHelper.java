package com.garrevo.common.api.userManagement;

import com.garrevo.common.BuildConfig;
import com.garrevo.common.api.VApiHelper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Private constructor, so instances come only from inside this class.
 */
public class UserManagementHelper {

    private static String baseUrl = "https://api.service.example";

    private Retrofit retrofit;

    private UserManagementHelper() {
    }

    /**
     * Builds a client whose requests carry the given token and keeps its Retrofit instance for the
     * later requests.
     */
    public void initRetrofit(String token) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // The connection gets 30 s, while the other two timeouts get 60 s.
        httpClient.connectTimeout(30L, TimeUnit.SECONDS);
        httpClient.readTimeout(60L, TimeUnit.SECONDS);
        httpClient.writeTimeout(60L, TimeUnit.SECONDS);
        // The interceptor is added before logging, so logged requests already carry the token.
        httpClient.addInterceptor(VApiHelper.createTokenIpInterceptor(token));

        // Full body logging only in builds that enable it
        if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addNetworkInterceptor(logging);
        }


        // Every setting must be applied before this build call to take effect.
        OkHttpClient client = httpClient.build();


        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .baseUrl(baseUrl)
                .build();
    }
}
