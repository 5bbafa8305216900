// Stand-in for Google Play services' OnCompleteListener: told when a Task completes, so the app's code runs under
// Robolectric.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
