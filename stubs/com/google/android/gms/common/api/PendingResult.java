// Stands in for Google Play services' PendingResult: here the result is already known when the call returns.
package com.google.android.gms.common.api;

/**
 * Result of an API call; the callback is called at once.
 */
public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Calls back at once on the caller's thread, unlike Play services, which calls back later.
        callback.onResult(result);
    }
}
