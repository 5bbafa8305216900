// The phone's geocoding service for the host (not app code): Robolectric's own Geocoder shadow keeps its results per
// Geocoder object, which the app makes itself, so this shadow (robolectric.properties) answers every Geocoder with the
// addresses the host was given for the latest location fix.
package com.gardelia.copilot.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(Geocoder.class)
public class HostGeocoder {
    private static List<Address> addresses = new ArrayList<>();

    static void setAddresses(List<Address> list) {
        addresses = new ArrayList<>(list);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }

    @Resetter
    public static void reset() {
        addresses = new ArrayList<>();
    }
}
