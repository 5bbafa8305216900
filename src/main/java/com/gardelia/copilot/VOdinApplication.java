/*
 * Wires up the app at process start. It plants a remote reporting Timber tree, initialises Joda
 * time support and sets DIN-Regular as the default font through a ViewPump interceptor. It then
 * registers ApiHelper as the shared VApiHelper and gives the VOdin singleton its Context and
 * preferences. Finally it creates the analytics instance and listens for connectivity changes.
 */
package com.gardelia.copilot;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gardelia.copilot.api.ApiHelper;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.helpers.ConnectionChangeReceiver;
import com.garrevo.common.helpers.secure.SharedPreferenceManager;
import com.garrevo.common.helpers.timber.RemoteReportingTree;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class VOdinApplication extends MultiDexApplication {
    public FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();

        // Planted first so that log calls made during the later setup steps reach this tree.
        Timber.plant(new RemoteReportingTree());
        JodaTimeAndroid.init(this);

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/DIN-Regular.ttf") //default font DIN olsun
                                .setFontAttrId(R.attr.fontPath) //XML'den gelen fontpath ayarini almasi icin
                                .build()))
                .build());

        //helper methodlarin baseurl ihtiyaci icin
        VApiHelper.setInstance(new ApiHelper());

        // Must come before the next two statements, which both read the Context back from the
        // singleton.
        VOdin.getInstance().setContext(getApplicationContext());
        VOdin.getInstance().preferences = SharedPreferenceManager.getPreferences(VOdin.getInstance().getContext().getApplicationContext(), "data_sc_pref");

        analytics = FirebaseAnalytics.getInstance(VOdin.getInstance().getContext().getApplicationContext());

        //baglanti degisikliklerini dinlemek icin receiver kaydediliyor
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ConnectionChangeReceiver connectionChangeReceiver = new ConnectionChangeReceiver();
        // Registered on the application Context, so the receiver is tied to the process rather
        // than to any Activity.
        getApplicationContext().registerReceiver(connectionChangeReceiver, intentFilter);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
