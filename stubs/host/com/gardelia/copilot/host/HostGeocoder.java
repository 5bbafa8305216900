// The host's geocoder (not app code): the places the run or a test told it about stand for the phone's geocoding
// service. Registered for every run in src/test/resources/robolectric.properties. Robolectric's own ShadowGeocoder
// keeps its result per Geocoder object, which the app makes anew for each lookup, so it cannot be set from outside.
package com.gardelia.copilot.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class HostGeocoder {
    private static final List<Address> places = new ArrayList<>();

    /** Adds a known place; its address parts are "city/district/street/number" (empty parts are left out). */
    public static Address addPlace(double lat, double lng, String parts) {
        String[] p = (parts + "///").split("/", -1);
        Address address = new Address(new Locale("tr", "TR"));
        address.setLatitude(lat);
        address.setLongitude(lng);
        if (!p[0].trim().isEmpty()) address.setAdminArea(p[0].trim());
        if (!p[1].trim().isEmpty()) address.setSubAdminArea(p[1].trim());
        if (!p[2].trim().isEmpty()) address.setThoroughfare(p[2].trim());
        if (!p[3].trim().isEmpty()) address.setSubThoroughfare(p[3].trim());
        address.setFeatureName(p[3].trim().isEmpty() ? p[2].trim() : p[3].trim());
        places.add(address);
        return address;
    }

    @Resetter
    public static void reset() {
        places.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        // Always true here, unlike Android, where it is false on a device without a geocoding
        // service.
        return true;
    }

    /** Reverse geocoding: the known places within 1 km, nearest first. */
    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        // No range check here: Android's Geocoder throws IllegalArgumentException for a latitude
        // outside -90..90 or a longitude outside -180..180.
        List<Address> found = new ArrayList<>();
        for (Address a : places) if (km(a, lat, lng) <= 1) found.add(a);
        found.sort(Comparator.comparingDouble(a -> km(a, lat, lng)));
        return new ArrayList<>(found.subList(0, Math.min(max, found.size())));
    }

    /** Search by name: the known places whose parts contain the text. */
    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        List<Address> found = new ArrayList<>();
        String q = name.toLowerCase(Locale.ROOT);
        for (Address a : places) {
            String text = (a.getAdminArea() + " " + a.getSubAdminArea() + " " + a.getThoroughfare()).toLowerCase(Locale.ROOT);
            if (text.contains(q) && found.size() < max) found.add(a);
        }
        return found;
    }

    private static double km(Address a, double lat, double lng) {
        double dLat = Math.toRadians(a.getLatitude() - lat), dLng = Math.toRadians(a.getLongitude() - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(a.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
