// Stand-in for Google Play services' LocationCallback: receives location results, so the app's code runs under
// Robolectric.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
