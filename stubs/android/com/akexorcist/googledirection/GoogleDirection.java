// Stand-in for GoogleDirectionLibrary's GoogleDirection: starts a direction request with a server key, so the app's
// code runs under Robolectric.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.request.DirectionOriginRequest;

public class GoogleDirection {

    public static DirectionOriginRequest withServerKey(String apiKey) {
        return new DirectionOriginRequest(apiKey);
    }
}
