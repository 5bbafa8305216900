// Stand-in for GoogleDirectionLibrary's DirectionCallback: receives a direction or the reason there is none, so the
// app's code runs under Robolectric.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {
    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
