// Stand-in for GoogleDirectionLibrary's DirectionRequest: keeps the parameters of a direction request for the
// subclass that sends it (the app's DirectionRequestWithTraffic), so the app's code runs under Robolectric.
package com.akexorcist.googledirection.request;

import com.akexorcist.googledirection.DirectionCallback;
import com.google.android.gms.maps.model.LatLng;

public class DirectionRequest {

    protected DirectionRequestParam param;

    public DirectionRequest(String apiKey, LatLng origin, LatLng destination) {
        param = new DirectionRequestParam()
                .setApiKey(apiKey)
                .setOrigin(origin)
                .setDestination(destination);
    }

    /**
     * Sends nothing, unlike the library's execute.
     */
    public void execute(DirectionCallback callback) {
        // Only the app's subclass, which sends the request itself, is ever made.
    }
}
