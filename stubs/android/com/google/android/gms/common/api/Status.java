// Stand-in for Google Play services' Status: keeps a status code; it carries no resolution, so
// startResolutionForResult starts nothing, so the app's code runs under Robolectric.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Not a Result, unlike Play services' Status.
 */
public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // No resolution PendingIntent is held, so there is nothing to start.
    }
}
