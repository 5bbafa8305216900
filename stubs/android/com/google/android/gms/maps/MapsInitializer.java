// Stand-in for the Google Maps Android API's MapsInitializer: nothing needs loading, so initialize always succeeds,
// so the app's code runs under Robolectric.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
