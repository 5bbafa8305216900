// Stand-in for Google Cloud Messaging's GcmPubSub: keeps the topic subscriptions of each token in memory (no
// network), so the app's code runs under Robolectric.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GcmPubSub {

    private static GcmPubSub instance;

    /** Topics subscribed, by registration token. */
    public final Map<String, Set<String>> subscriptions = new HashMap<>();

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    /**
     * Never throws IOException, while the real call can on a network failure.
     */
    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid appInstanceToken: " + registrationToken);
        }
        if (topic == null || !topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Set<String> topics = subscriptions.get(registrationToken);
        if (topics == null) {
            topics = new HashSet<>();
            subscriptions.put(registrationToken, topics);
        }
        topics.add(topic);
    }
}
