// Stand-in for GoogleDirectionLibrary's Direction: the Directions API answer (status and routes) as Gson reads it,
// so the app's code runs under Robolectric.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Direction {

    @SerializedName("routes")
    private List<Route> routeList;

    @SerializedName("status")
    private String status;

    public List<Route> getRouteList() {
        return routeList;
    }

    public String getStatus() {
        return status;
    }

    public boolean isOK() {
        return "OK".equals(status);
    }
}
