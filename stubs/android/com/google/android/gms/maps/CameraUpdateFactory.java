// Stand-in for the Google Maps Android API's CameraUpdateFactory: makes camera changes to a position, to a point and
// zoom, or to fit a box (Web Mercator, 256-pixel tiles), so the app's code runs under Robolectric.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * These methods work without a MapsInitializer call. The real factory's methods throw when the
 * Maps API has not been initialized.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                return cameraPosition;
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                if (width == 0 || height == 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): "
                            + "Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                }
                double west = bounds.southwest.longitude;
                double east = bounds.northeast.longitude;
                double lngSpan = east >= west ? east - west : east + 360 - west;
                double southY = mercatorY(bounds.southwest.latitude);
                double northY = mercatorY(bounds.northeast.latitude);
                double centerLng = west + lngSpan / 2;
                double centerLat = Math.toDegrees(Math.atan(Math.sinh((southY + northY) / 2)));
                // At zoom z the world is 256 * 2^z pixels wide, that is 2 * PI in Mercator units.
                double zoomX = log2(Math.max(1, width - 2 * padding) * 360.0 / (256.0 * Math.max(lngSpan, 1e-9)));
                double zoomY = log2(Math.max(1, height - 2 * padding) * 2 * Math.PI
                        / (256.0 * Math.max(northY - southY, 1e-9)));
                float zoom = (float) Math.max(2, Math.min(21, Math.min(zoomX, zoomY)));
                return new CameraPosition(new LatLng(centerLat, centerLng), zoom, 0, 0);
            }
        });
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
