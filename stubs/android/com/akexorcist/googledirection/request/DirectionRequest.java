// Stand-in for GoogleDirectionLibrary's DirectionRequest: answers its callback on the main looper with a direction
// computed from the two points (one straight-line leg at driving speed, no network), or with a failure when a point
// is missing, so the app's code runs under Robolectric.
package com.akexorcist.googledirection.request;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.model.Direction;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.Locale;

public class DirectionRequest {

    protected DirectionRequestParam param;

    public DirectionRequest(String apiKey, LatLng origin, LatLng destination) {
        param = new DirectionRequestParam()
                .setApiKey(apiKey)
                .setOrigin(origin)
                .setDestination(destination);
    }

    public void execute(final DirectionCallback callback) {
        final LatLng origin = param.getOrigin();
        final LatLng destination = param.getDestination();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (origin == null || destination == null) {
                    callback.onDirectionFailure(new IllegalArgumentException("origin and destination are required"));
                    return;
                }
                String rawBody = straightLineBody(origin, destination);
                callback.onDirectionSuccess(new Gson().fromJson(rawBody, Direction.class), rawBody);
            }
        });
    }

    /** A Directions API answer with one route of one straight leg, driven at 50 km/h. */
    private static String straightLineBody(LatLng origin, LatLng destination) {
        double lat1 = Math.toRadians(origin.latitude);
        double lat2 = Math.toRadians(destination.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(destination.longitude - origin.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        long meters = Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        long seconds = Math.round(meters / (50 / 3.6));
        String distance = String.format(Locale.US, "%.1f km", meters / 1000.0);
        String duration = Math.max(1, Math.round(seconds / 60.0)) + " mins";
        return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{"
                + "\"distance\":{\"text\":\"" + distance + "\",\"value\":\"" + meters + "\"},"
                + "\"duration\":{\"text\":\"" + duration + "\",\"value\":\"" + seconds + "\"}}]}]}";
    }
}
