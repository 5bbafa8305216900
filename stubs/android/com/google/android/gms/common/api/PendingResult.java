// Stand-in for Google Play services' PendingResult: an answer to be handed to a ResultCallback, so the app's code
// runs under Robolectric.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
