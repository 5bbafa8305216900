// The host's geocoder (not app code): a Robolectric shadow of android.location.Geocoder that answers with the
// address the host was given for the current location fix (Host.locationFix), as a phone's geocoder would.
package com.gardelia.copilot.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class HostGeocoder {
    private static Address address;

    /** The place at a position: "city, district, street, number" (parts may be left out). */
    static void set(double lat, double lng, String text) {
        address = new Address(Locale.getDefault());
        String[] parts = text.split("\\s*,\\s*");
        if (parts.length > 0 && !parts[0].isEmpty()) address.setAdminArea(parts[0]);
        if (parts.length > 1) address.setSubAdminArea(parts[1]);
        if (parts.length > 2) address.setThoroughfare(parts[2]);
        if (parts.length > 3) address.setSubThoroughfare(parts[3]);
        address.setAddressLine(0, text);
        address.setLatitude(lat);
        address.setLongitude(lng);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> out = new ArrayList<>();
        if (address != null) {
            Address found = new Address(address.getLocale());
            found.setAdminArea(address.getAdminArea());
            found.setSubAdminArea(address.getSubAdminArea());
            found.setThoroughfare(address.getThoroughfare());
            found.setSubThoroughfare(address.getSubThoroughfare());
            found.setAddressLine(0, address.getAddressLine(0));
            found.setLatitude(latitude);
            found.setLongitude(longitude);
            out.add(found);
        }
        return out;
    }

    @Resetter
    public static void reset() {
        address = null;
    }
}
