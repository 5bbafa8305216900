// Stand-in for the Google Maps Android API's MarkerOptions: takes the position, title, snippet and icon of a marker
// to add (no marker is drawn, so none is kept), so the app's code runs under Robolectric.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    public MarkerOptions position(LatLng latlng) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        return this;
    }
}
