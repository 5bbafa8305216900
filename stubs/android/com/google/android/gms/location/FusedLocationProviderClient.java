// Stand-in for Google Play services' FusedLocationProviderClient: the last location is the newest last known fix
// of the Android LocationManager's providers (Robolectric's ShadowLocationManager supplies them), so the app's code
// runs under Robolectric.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context context;

    public FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return Tasks.forResult(best);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        // No updates are requested through this client, so there is nothing to remove.
        return Tasks.forResult(null);
    }
}
