// Stand-in for Google Play services' ConnectionResult: keeps the error code of a failed connection so the app's
// code runs under Robolectric.
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }
}
