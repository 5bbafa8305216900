/*
 * Direction request that sends its stored parameters through the Retrofit DirectionInterface with
 * traffic_model fixed to best_guess. The call is enqueued asynchronously, and the parsed body plus
 * its Gson JSON are handed to the caller's callback.
 */
package com.gardelia.copilot.api.eta;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.request.DirectionRequest;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectionRequestWithTraffic extends DirectionRequest {



    /**
     * Protected, so only subclasses and classes in this package can construct it.
     */
    protected DirectionRequestWithTraffic(){
        super(null, null, null);
    }
    @Override
    public void execute(final DirectionCallback directionCallback) {
        // Coordinates are joined using Java's double formatting, e.g. latitude 41.0 and longitude
        // 29.0 become "41.0,29.0".
        String origin = param.getOrigin().latitude + "," + param.getOrigin().longitude;
        String destination = param.getDestination().latitude + "," + param.getDestination().longitude;

        DirectionAndPlace.getInstance().getDirectionInterface()
                .getDirection(
                        origin,
                        destination,
                        param.getTransportMode(),
                        param.getDepartureTime(),
                        param.getLanguage(),
                        param.getUnit(),
                        param.getAvoid(),
                        param.getTransitMode(),
                        "best_guess",
                        param.isAlternatives(),
                        param.getApiKey())
                .enqueue(new Callback<Direction>() {
                    @Override
                    public void onResponse(Call<Direction> call, Response<Direction> response) {
                        // onResponse also runs for HTTP error statuses. In that case body() is
                        // null, and the callback receives null together with the JSON text "null".
                        if (null != directionCallback) {
                            directionCallback.onDirectionSuccess(response.body(), new Gson().toJson(response.body()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Direction> call, Throwable t) {
                        directionCallback.onDirectionFailure(t);
                    }
                });
    }
}
