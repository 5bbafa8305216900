// Stand-in for the Maps SDK utility library's ClusterItem: an item that can be shown in a cluster, so the app's code
// runs under Robolectric.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
