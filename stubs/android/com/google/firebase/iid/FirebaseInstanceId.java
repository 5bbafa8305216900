// Stand-in for Firebase Instance ID's FirebaseInstanceId: keeps one token made on this device in memory (no
// network) so the app's code runs under Robolectric.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, unlike Firebase, which gives null until a token is ready.
     */
    public String getToken() {
        return token;
    }
}
