// Stand-in for the Google Maps Android API's UiSettings: takes which of the map's own controls are shown (the map
// draws none), so the app's code runs under Robolectric.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
