// Stand-in for Google Play services' Task: the result of an asynchronous call, handed to its listeners on the main
// looper, so the app's code runs under Robolectric.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
