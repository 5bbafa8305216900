/*
 * Builds a single Retrofit client for the Google Maps API base path, with Gson turning JSON
 * replies into objects, and hands out its DirectionInterface through one lazily created shared
 * instance.
 */
package com.gardelia.copilot.api.eta;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit DirectionInterface that DirectionRequestWithTraffic sends its requests through.
 */
public class DirectionAndPlace {
    private static DirectionAndPlace instance;
    private final DirectionInterface directionInterface;

    private DirectionAndPlace() {
        // Retrofit requires the base URL to end in a slash, and the endpoint paths in
        // DirectionInterface resolve against it.
        directionInterface = new Retrofit.Builder()
                .baseUrl("https://maps.googleapis.com/maps/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DirectionInterface.class);
    }

    public static DirectionAndPlace getInstance() {
        // The first call creates the instance and every later call reuses it.
        if (instance == null) instance = new DirectionAndPlace();
        return instance;
    }

    public DirectionInterface getDirectionInterface() {
        return directionInterface;
    }
}
