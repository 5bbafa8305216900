// Stand-in for GoogleDirectionLibrary's DirectionRequestParam: keeps the parameters of a direction request, so the
// app's code runs under Robolectric.
package com.akexorcist.googledirection.request;

import com.google.android.gms.maps.model.LatLng;

public class DirectionRequestParam {

    private String apiKey;
    private LatLng origin;
    private LatLng destination;
    /**
     * Only the key, origin and destination have setters here, so this field and the ones below
     * stay null or false. The library's class has setters for them as well.
     */
    private String transportMode;
    private String departureTime;
    private String language;
    private String unit;
    private String avoid;
    private String transitMode;
    private boolean alternatives;

    public String getApiKey() {
        return apiKey;
    }

    public DirectionRequestParam setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public LatLng getOrigin() {
        return origin;
    }

    public DirectionRequestParam setOrigin(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public LatLng getDestination() {
        return destination;
    }

    public DirectionRequestParam setDestination(LatLng destination) {
        this.destination = destination;
        return this;
    }

    public String getTransportMode() {
        return transportMode;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getLanguage() {
        return language;
    }

    public String getUnit() {
        return unit;
    }

    public String getAvoid() {
        return avoid;
    }

    public String getTransitMode() {
        return transitMode;
    }

    public boolean isAlternatives() {
        return alternatives;
    }
}
