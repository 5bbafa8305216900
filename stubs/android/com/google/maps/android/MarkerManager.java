// Stand-in for the Maps SDK utility library's MarkerManager: the clustering stand-in puts no markers in its
// collections, so no collection owns a marker and every marker gets the map's default info window. Written so the
// app's code runs under Robolectric.
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MarkerManager implements GoogleMap.InfoWindowAdapter {

    public class Collection {

        /**
         * The adapter is ignored here; the library's collection keeps it.
         */
        public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter infoWindowAdapter) {
        }
    }

    public MarkerManager(GoogleMap map) {
    }

    public Collection newCollection() {
        return new Collection();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
