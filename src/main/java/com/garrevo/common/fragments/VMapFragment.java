/*
 * Hosts a Google Maps MapView with clustered markers, a cluster toggle button and a map-type
 * toggle button. onCreateView inflates the layout, creates the observer sets, restores MapView
 * state and requests the map asynchronously. When the map arrives, the callback tints the buttons,
 * marks the map ready and posts the map-ready notifications. It then runs initMap, which sets UI
 * options and the starting camera, creates the info window adapter and calls setupMap to wire the
 * ClusterManager. Marker taps store the item in selectedItem, which the info window adapter and
 * the info-window click listener read later.
 */
package com.garrevo.common.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.garrevo.common.R;
import com.garrevo.common.api.interfaces.fm.ClusterObserver;
import com.garrevo.common.api.interfaces.fm.MapReadyObserver;
import com.garrevo.common.map.CarIconItemClusterRenderer;
import com.garrevo.common.map.VClusterItem;
import com.garrevo.common.map.interfaces.VClusterItemClickListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

public class VMapFragment extends Fragment implements ClusterManager.OnClusterItemInfoWindowClickListener<VClusterItem>,
        ClusterManager.OnClusterItemClickListener,
        VClusterItemClickListener,
        GoogleMap.OnMapClickListener {
    /**
     * Supplies only the contents of marker info windows. getInfoWindow returns null, so the map
     * keeps its default frame and calls getInfoContents. One view is inflated in the constructor
     * and refilled on each call, so the fragment needs an attached activity when the adapter is
     * created.
     */
    public class VClusterItemInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private View infoWindowView;

        public VClusterItemInfoWindowAdapter() {
            infoWindowView = getActivity().getLayoutInflater().inflate(R.layout.map_info_window_layout, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView textView1 = infoWindowView.findViewById(R.id.textView1);
            TextView textView2 = infoWindowView.findViewById(R.id.textView2);

            // The text comes from selectedItem, which onClusterItemClick sets, and not from the
            // marker passed in. With no selection, the view keeps whatever text it showed last.
            if (selectedItem != null) {
                textView1.setText(selectedItem.getTitle());
                textView2.setText(selectedItem.getSnippet());

                if (selectedItem.getDescription() != null) {
                    setSnippet(selectedItem.getDescription());
                }
            }

            return infoWindowView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        /**
         * Background task that downloads and decodes a bitmap from the first URL argument. Any
         * exception is printed and gives a null result.
         */
        class ConnectUrl extends AsyncTask<String, Void, Bitmap> {

            @Override
            protected Bitmap doInBackground(String... urls) {
                try {
                    URL url = new URL(urls[0]);

                    Bitmap bmp = BitmapFactory.decodeStream(url
                            .openConnection().getInputStream());
                    url.openConnection()
                            .getInputStream().close();
                    return bmp;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        }

        public void setSnippet(String url) {
        }

    }

    /**
     * Can be assigned before the map is ready. setupMap falls back to CarIconItemClusterRenderer
     * only while this is still null.
     */
    public ClusterRenderer<VClusterItem> clusterRenderer;
    /**
     * Flipped by the cluster button and passed to the cluster observers. This class does not
     * recluster by itself when the flag changes.
     */
    public boolean clusterEnabled;
    /**
     * Read once, in setupMap, so it has to be set before the map becomes ready. When it is false,
     * camera moves started by a gesture set cameraMovedByUser.
     */
    public boolean trackCameraMove;
    protected ClusterManager<VClusterItem> clusterManager;
    /**
     * The last tapped cluster item. It is package-private so the info window adapter and
     * VMapFragmentInfoWindowClickListener can read it.
     */
    VClusterItem selectedItem;
    public MapView mapView;
    public GoogleMap map;
    protected ImageView clusterButton;
    protected ImageView mapTypeButton;
    protected boolean cameraMovedByUser;
    private View rootView;
    /**
     * Both observer sets are created in onCreateView, so they are null until the view exists.
     */
    private HashSet<MapReadyObserver> mapReadyObservers;
    private HashSet<ClusterObserver> clusterObservers;
    private OnMapReadyCallback onMapReadyCallback;
    private List<VClusterItemClickListener> clickListeners = new ArrayList<>();
    private GoogleMap.InfoWindowAdapter infoWindowAdapter;
    /**
     * Read and written only through the synchronized accessors, so other threads can poll whether
     * the map is ready.
     */
    private boolean mapReady;

    /**
     * Wires a new ClusterManager to the map, and does nothing when the fragment has no context. It
     * relies on initMap having created infoWindowAdapter first, because that adapter is handed to
     * the marker collection here.
     */
    private void setupMap() {
        if (getContext() != null) {
            clusterManager = new ClusterManager<>(getContextSafe(), map);

            map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                    // Reclusters on every camera-move callback, so cluster groupings follow zoom
                    // changes while the camera is still moving.
                    clusterManager.cluster();
                }
            });

            if (!trackCameraMove) {
                GoogleMap.OnCameraMoveStartedListener cameraMovedListener = new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int reason) {
                        // Only gesture moves count, so camera animations started in code, such as
                        // the cluster zoom below, leave the flag as it is.
                        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                            cameraMovedByUser = true;
                        }
                    }
                };

                map.setOnCameraMoveStartedListener(cameraMovedListener);
            }

            // Marker taps and info windows both go through the ClusterManager. Its marker manager
            // passes info-window requests on to the marker collection's adapter, which is set on
            // the next lines.
            map.setOnMarkerClickListener(clusterManager);
            map.setInfoWindowAdapter(clusterManager.getMarkerManager());
            clusterManager.getMarkerCollection().setInfoWindowAdapter(infoWindowAdapter);

            if (clusterRenderer == null) {
                clusterRenderer = new CarIconItemClusterRenderer(getContext(), map, clusterManager);
            }

            // Goes through the overridable getter rather than the field, so a subclass can supply
            // a different renderer.
            clusterManager.setRenderer(getClusterRenderer());
            clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<VClusterItem>() {
                // Example: at zoom 10.6 the target is floor(13.6) = 13, reached by a 300 ms
                // animation with no completion callback.
                @Override
                public boolean onClusterClick(Cluster<VClusterItem> cluster) {
                    // Zoom three levels into the tapped cluster
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(map.getCameraPosition().zoom + 3)), 300, null);

                    // Returning true consumes the click, so the map's default marker handling does
                    // not run for the cluster.
                    return true;
                }
            });

            // Item taps reach onClusterItemClick(ClusterItem) below, which records selectedItem
            // and passes the item to the click listeners.
            clusterManager.setOnClusterItemClickListener(this);
        }
    }

    /**
     * Runs initMap first and the optional external callback second, so the callback sees a fully
     * configured map. Nothing happens while map is null.
     */
    private void dispatchMapReady() {
        if (map != null) {
            initMap();

            if (onMapReadyCallback != null) {
                onMapReadyCallback.onMapReady(map);
            }
        }
    }

    /**
     * MapView needs the host's lifecycle events forwarded. Pause, stop, low memory and view
     * destruction are forwarded before the superclass call, and start and resume after it.
     */
    @Override
    public void onPause() {
        if (mapView != null)
            mapView.onPause();

        super.onPause();
    }

    /**
     * Handles the location request that applyMapSettings makes with request code 99, and ignores
     * all other codes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 99: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The permission is checked again because setMyLocationEnabled requires it. On
                    // a grant, location is turned on whatever value applyMapSettings was called
                    // with.
                    if (ContextCompat.checkSelfPermission(getContextSafe(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        map.setMyLocationEnabled(true);
                    }

                } else {

                    // A denial only shows a toast and leaves the map's location layer as it was.
                    Toast.makeText(getContextSafe(), "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null) {
            // MapView state is kept in its own nested bundle under MapViewBundleKey, the key
            // onCreateView reads back. A bundle already present is reused instead of replaced.
            Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");

            if (mapViewBundle == null) {
                mapViewBundle = new Bundle();
                outState.putBundle("MapViewBundleKey", mapViewBundle);
            }

            mapView.onSaveInstanceState(mapViewBundle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mapView != null)
            mapView.onStart();
    }

    @Override
    public void onStop() {
        if (mapView != null)
            mapView.onStop();

        super.onStop();
    }

    @Override
    public void onClusterDismissed() {

    }

    @Override
    public void onClusterItemInfoWindowClick(VClusterItem vClusterItem) {

    }

    @Override
    public void onClusterItemClick(VClusterItem vClusterItem) {

    }

    /**
     * The observer set exists only after onCreateView has run. Map-ready observers are notified
     * once, when the map arrives, so an observer added after that does not get the event.
     */
    public void addMapReadyObserver(MapReadyObserver mapReadyObserver) {
        isMapReady();

        mapReadyObservers.add(mapReadyObserver);
    }

    /**
     * Returns the stored root, the same view that onCreateView inflated and returned.
     */
    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    protected Context getContextSafe() {
        return getActivity();
    }

    /**
     * Overridable hook that setupMap reads to choose the cluster renderer.
     */
    protected ClusterRenderer<VClusterItem> getClusterRenderer() {
        return clusterRenderer;
    }

    public synchronized boolean isMapReady() {
        return mapReady;
    }

    public synchronized void setMapReady(boolean mapReady) {
        this.mapReady = mapReady;
    }

    /**
     * Changes type, traffic and location on the live map, so map must not be null. Both buttons
     * are tinted white for the hybrid type and black for any other. mutate() keeps the tint from
     * reaching other drawables that share the same resource state.
     */
    protected void applyMapSettings(int mapType, boolean trafficEnabled, boolean locationEnabled) {
        map.setMapType(mapType);

        FragmentActivity activity = getActivity();

        if (activity != null) {
            if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                clusterButton.getDrawable().mutate().setColorFilter(ContextCompat.getColor(activity, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
                mapTypeButton.getDrawable().mutate().setColorFilter(ContextCompat.getColor(activity, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            } else {
                clusterButton.getDrawable().mutate().setColorFilter(ContextCompat.getColor(activity, android.R.color.black), PorterDuff.Mode.SRC_ATOP);
                mapTypeButton.getDrawable().mutate().setColorFilter(ContextCompat.getColor(activity, android.R.color.black), PorterDuff.Mode.SRC_ATOP);
            }
        }

        map.setTrafficEnabled(trafficEnabled);

        if (activity != null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {

                // Without fine-location permission, the system dialog is requested with code 99
                // and locationEnabled is not applied now. onRequestPermissionsResult handles the
                // outcome.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);

            } else {
                map.setMyLocationEnabled(locationEnabled);
            }
        }
    }

    /**
     * Turns the compass and buildings on, turns the my-location button and map toolbar off, and
     * moves the camera to a fixed point at zoom 5. The info window adapter is created before
     * setupMap, which passes it to the marker collection, and the same adapter is kept on later
     * calls.
     */
    protected void initMap() {
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        map.setBuildingsEnabled(true);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.022417, 28.975061), 5));

        map.setOnMapClickListener(this);

        if (infoWindowAdapter == null) {
            infoWindowAdapter = new VClusterItemInfoWindowAdapter();
        }

        setupMap();
    }

    /**
     * Posts to the main looper, so it can be called from any thread. Observers run later in
     * HashSet iteration order, and nothing happens if the set has not been created yet.
     */
    public void notifyClusterObservers(final boolean clusterState) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (clusterObservers != null) {
                    for (ClusterObserver clusterObserver : clusterObservers) {
                        clusterObserver.onClusterStateChanged(clusterState);
                    }
                }
            }
        });
    }

    /**
     * Also posted to the main looper. When called from the map-ready callback, the observers
     * therefore run after dispatchMapReady has finished initMap.
     */
    public void notifyMapReadyObservers() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MapReadyObserver mapReadyObserver : mapReadyObservers) {
                    mapReadyObserver.onMapReady();
                }
            }
        });
    }

    /**
     * Stores the tapped item for the info window and passes it to each listener. Returning false
     * lets the map's default marker behaviour run, which includes showing the info window.
     */
    @Override
    public boolean onClusterItemClick(ClusterItem clusterItem) {
        selectedItem = (VClusterItem) clusterItem;

        for (VClusterItemClickListener clickListener : clickListeners) {
            clickListener.onClusterItemClick(selectedItem);
        }

        return false;
    }

    /**
     * A tap on the map away from markers tells every listener the selection was dismissed.
     * selectedItem itself keeps its last value.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        for (VClusterItemClickListener clickListener : clickListeners) {
            clickListener.onClusterDismissed();
        }
    }

    @Override
    public void onLowMemory() {
        if (mapView != null)
            mapView.onLowMemory();

        super.onLowMemory();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates new observer sets and resets clusterEnabled to true each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.map_fragment, container, false);

        mapReadyObservers = new HashSet<>();
        clusterObservers = new HashSet<>();

        clusterEnabled = true;

        mapView = rootView.findViewById(R.id.mapView);
        clusterButton = rootView.findViewById(R.id.clusterBtn);
        mapTypeButton = rootView.findViewById(R.id.mapTypeBtn);

        clusterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only flips the flag and notifies the observers, leaving any
                // reclustering to them.
                clusterEnabled = !clusterEnabled;

                notifyClusterObservers(clusterEnabled);
            }
        });

        mapTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the map has arrived. Hybrid switches to normal, and any other type
                // switches to hybrid, keeping the current traffic and location settings.
                if (map == null) return;

                if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    applyMapSettings(GoogleMap.MAP_TYPE_NORMAL, map.isTrafficEnabled(), map.isMyLocationEnabled());
                } else {
                    applyMapSettings(GoogleMap.MAP_TYPE_HYBRID, map.isTrafficEnabled(), map.isMyLocationEnabled());
                }
            }
        });

        // If MapView.onCreate fails, the error is logged and a long toast is shown, and the code
        // below still runs.
        try {
            Bundle mapViewBundle = null;

            if (savedInstanceState != null) {
                mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
            }

            // Saved state comes from the nested bundle written by onSaveInstanceState, or is null
            // on first creation.
            mapView.onCreate(mapViewBundle);
        } catch (Exception e) {
            Timber.e(e, "Map view onCreate failed.");

            Toast.makeText(getActivity(), "Google Haritalar'da bir problem oluştu. Lütfen tekrar deneyin.", Toast.LENGTH_LONG).show();
        }

        try {
            // A failure to initialize the Maps SDK is only logged.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            Timber.e(e, "Map view initialize failed.");
        }

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The map is assigned only here, so map stays null until now, which is why the
                // button handlers check it.
                map = googleMap;

                FragmentActivity activity = VMapFragment.this.getActivity();

                if (activity != null) {
                    if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                        clusterButton.getDrawable().mutate().setColorFilter(ContextCompat.getColor(activity, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
                        mapTypeButton.getDrawable().mutate().setColorFilter(ContextCompat.getColor(activity, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        clusterButton.getDrawable().mutate().setColorFilter(ContextCompat.getColor(activity, android.R.color.black), PorterDuff.Mode.SRC_ATOP);
                        mapTypeButton.getDrawable().mutate().setColorFilter(ContextCompat.getColor(activity, android.R.color.black), PorterDuff.Mode.SRC_ATOP);
                    }
                }

                // The ready flag is set before the notifications so that observers checking
                // isMapReady see true. The posted notifications run after dispatchMapReady has
                // configured the map.
                setMapReady(true);

                notifyMapReadyObservers();
                dispatchMapReady();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed along with the fragment's view, because onCreateView inflates a
        // new one each time.
        if (mapView != null)
            mapView.onDestroy();

        super.onDestroyView();
    }
}
