// Stand-in for the Google Maps Android API's BitmapDescriptor: a marker icon (no marker is drawn, so it holds no
// image), so the app's code runs under Robolectric.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
