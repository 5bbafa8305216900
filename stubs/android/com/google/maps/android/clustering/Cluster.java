// Stand-in for the Maps SDK utility library's Cluster: a group of items around a position, so the app's code runs
// under Robolectric.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();
}
