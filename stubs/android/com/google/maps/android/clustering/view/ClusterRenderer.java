// Stand-in for the Maps SDK utility library's ClusterRenderer: the renderer a ClusterManager draws its clusters with
// (the app calls none of its methods), so the app's code runs under Robolectric.
package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.ClusterItem;

public interface ClusterRenderer<T extends ClusterItem> {
}
