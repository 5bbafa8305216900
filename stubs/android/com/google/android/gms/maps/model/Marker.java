// Stand-in for the Google Maps Android API's Marker: a marker that GoogleMap.addMarker put on a map (the app reads
// nothing from it), so the app's code runs under Robolectric.
package com.google.android.gms.maps.model;

public final class Marker {
}
