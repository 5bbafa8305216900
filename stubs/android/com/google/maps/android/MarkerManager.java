// Stand-in for the Maps SDK utility library's MarkerManager: hands the map's info window requests to the collection
// that owns a marker; the clustering stand-in puts no markers in its collections, so every marker gets the map's
// default window. Written so the app's code runs under Robolectric.
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MarkerManager implements GoogleMap.InfoWindowAdapter {

    public class Collection {
        private GoogleMap.InfoWindowAdapter infoWindowAdapter;

        public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter infoWindowAdapter) {
            this.infoWindowAdapter = infoWindowAdapter;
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
