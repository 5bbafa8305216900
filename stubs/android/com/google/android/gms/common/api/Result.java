// Stand-in for Google Play services' Result: the answer of a PendingResult, with its Status, so the app's code runs
// under Robolectric.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
