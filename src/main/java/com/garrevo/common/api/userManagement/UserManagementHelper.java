package com.garrevo.common.api.userManagement;

import com.garrevo.common.BuildConfig;
import com.garrevo.common.api.VApiHelper;

import h.h0.a_2;
import h.x;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Private constructor, so instances come only from inside this class.
 */
public class UserManagementHelper {

    private static String baseUrl = "https://api.service.example";

    private UserManagementHelper() {
    }

    /**
     * Builds a client whose requests carry the given token. The Retrofit instance is local and not
     * kept after return.
     */
    public void initRetrofit(String token) {

        x.b_2 httpClient = new x.b_2();
        // The connection gets 30 s, while the other two timeouts get 60 s.
        httpClient.f(30L, TimeUnit.SECONDS);
        httpClient.g(60L, TimeUnit.SECONDS);
        httpClient.h(60L, TimeUnit.SECONDS);
        // The interceptor is added before logging, so logged requests already carry the token.
        httpClient.a(VApiHelper.createTokenIpInterceptor(token));

        // Full body logging only in builds that enable it
        if (BuildConfig.c) {
            a_2 logging = new a_2();
            logging.e(a_2.a_3.BODY);
            httpClient.b(logging);
        }


        // Every setting must be applied before this build call to take effect.
        x client = httpClient.c();


        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .baseUrl(baseUrl)
                .build();
    }
}
