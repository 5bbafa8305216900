// Stand-in for the Google Maps Android API's OnMapReadyCallback: told when a map is ready to use, so the app's code
// runs under Robolectric.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
