/*
 * Forwards an info-window tap to the fragment, passing its selectedItem rather than the marker;
 * outer must be assigned first.
 */
package com.garrevo.common.fragments;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class VMapFragmentInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
    VMapFragment outer;

    @Override
    public void onInfoWindowClick(Marker marker) {
        outer.onClusterItemInfoWindowClick(outer.selectedItem);
    }
}
