/*
 * Retrofit declaration of a single GET to directions/json. Each argument becomes a query parameter
 * of the given name, and the reply is converted into the library's Direction model.
 */
package com.gardelia.copilot.api.eta;

import com.akexorcist.googledirection.model.Direction;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DirectionInterface {
    /**
     * Retrofit leaves a null String argument out of the URL, while alternatives is always sent.
     */
    @GET("directions/json")
    Call<Direction> getDirection(
            @Query("origin") String origin,
            @Query("destination") String destination,
            @Query("mode") String mode,
            @Query("departure_time") String departureTime,
            @Query("language") String language,
    @Query("units") String units,
    @Query("avoid") String avoid,
    @Query("transit_mode") String transitMode,
    @Query("traffic_model") String trafficModel,
    @Query("alternatives") boolean alternatives,
    @Query("key") String key);
}
