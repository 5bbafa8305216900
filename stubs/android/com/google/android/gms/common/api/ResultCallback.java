// Stand-in for Google Play services' ResultCallback: receives the answer of a PendingResult, so the app's code runs
// under Robolectric.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
