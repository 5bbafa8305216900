// Stand-in for Google Play services' LocationSettingsStates: the states part of a location settings answer (the app
// reads nothing from it), so the app's code runs under Robolectric.
package com.google.android.gms.location;

public final class LocationSettingsStates {
}
