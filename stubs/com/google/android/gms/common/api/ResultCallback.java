// Stands in for Google Play services' ResultCallback: receives the Result of a PendingResult.
package com.google.android.gms.common.api;

/**
 * Receives the result of a {@link PendingResult}.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
