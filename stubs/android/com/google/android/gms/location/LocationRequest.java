// Stand-in for Google Play services' LocationRequest: takes the priority and intervals of a location request (the
// settings check answers SUCCESS whatever they are), so the app's code runs under Robolectric.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * These setters keep nothing, unlike Play services.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
