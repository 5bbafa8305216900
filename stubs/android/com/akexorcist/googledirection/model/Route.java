// Stand-in for GoogleDirectionLibrary's Route: one route of a Directions API answer, with its legs, so the app's
// code runs under Robolectric.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Route {

    @SerializedName("legs")
    private List<Leg> legList;

    public List<Leg> getLegList() {
        return legList;
    }
}
