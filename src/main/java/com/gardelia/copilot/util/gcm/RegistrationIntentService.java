/*
 * Runs on IntentService's worker thread to fetch a GCM instance-ID token for the app's sender ID
 * and subscribe that token to each topic in topics. It records success or failure as the
 * "gcmTokenSent" flag in the "data_sc_pref" preferences. It then sends a local
 * "gcmRegistrationComplete" broadcast in both cases. VTGcmListenerService starts it after saving a
 * new token.
 */
package com.gardelia.copilot.util.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.garrevo.common.helpers.secure.SharedPreferenceManager;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    /**
     * Each name becomes a "/topics/<name>" subscription, so the single entry here yields
     * "/topics/global".
     */
    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    private void subscribeToTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences pref = SharedPreferenceManager.getPreferences(VOdin.getInstance().getContext().getApplicationContext(), "data_sc_pref");
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // A blocking network call, which is allowed here because onHandleIntent runs off the
            // main thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
            subscribeToTopics(token);
            pref.edit().putBoolean("gcmTokenSent", true).apply();
        } catch (Exception e) {
            pref.edit().putBoolean("gcmTokenSent", false).apply();
        }
        // Sent after either branch, so listeners learn only that registration ended, not that it
        // worked; they must read gcmTokenSent to know the result.
        Intent registrationComplete = new Intent("gcmRegistrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

}
