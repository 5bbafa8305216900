/*
 * Base dashboard fragment whose constructor builds an OkHttp client and a Retrofit instance aimed
 * at VApiHelper's base URL, with RxJava2 call adapting and Gson conversion. It keeps a list of
 * dashboard widgets. In onCreate it shows progressDialog when a subclass has assigned one that is
 * not already showing.
 */
package com.garrevo.common.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garrevo.common.BuildConfig;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.dashboard.widgets.base.VDashboardWidget;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class VDashboardFragment extends Fragment {
    protected ProgressDialog progressDialog;

    protected List<VDashboardWidget> widgets = new ArrayList<>();

    public VDashboardFragment() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // A connection attempt gives up after 30 s, while reads and writes may each stay idle for
        // 60 s.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);

        httpClient.addInterceptor(VApiHelper.createDefaultInterceptor());

        // Logging of headers and bodies happens only in debug builds. It is added as a network
        // interceptor, so it sees each request after application interceptors such as the default
        // one have changed it.
        if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            httpClient.addNetworkInterceptor(logging);
        }

        OkHttpClient client = httpClient.build();

        new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .baseUrl(VApiHelper.getInstance().getBaseUrl())
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing here creates progressDialog, so this shows only a dialog that a subclass
        // assigned before onCreate.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
