// Stand-in for the Maps SDK utility library's ClusterManager: keeps its marker manager and collection; the app gives
// it no items, so there is nothing to cluster or render and no marker of its own to answer a click.
// Written so the app's code runs under Robolectric.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.ClusterRenderer;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;

    public ClusterManager(Context context, GoogleMap map) {
        markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    /**
     * The renderer and listeners are dropped here; the library's manager keeps them and uses them
     * on clicks.
     */
    public void setRenderer(ClusterRenderer<T> renderer) {
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
    }

    public void cluster() {
        // No items are held, so there are no clusters to compute or render.
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // None of the map's markers is a cluster or item marker of this manager.
        return false;
    }
}
