// Stand-in for Google Play services' ConnectionResult: keeps the error code of a failed connection so the app's
// code runs under Robolectric.
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
