// Stand-in for GoogleDirectionLibrary's Leg: one leg of a route, with its distance and duration, so the app's code
// runs under Robolectric.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

public class Leg {

    @SerializedName("distance")
    private Info distance;

    @SerializedName("duration")
    private Info duration;

    public Info getDistance() {
        return distance;
    }

    public Info getDuration() {
        return duration;
    }
}
