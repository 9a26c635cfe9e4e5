// Stands in for Google Play services' Result: the outcome of an API call.
package com.google.android.gms.common.api;

/**
 * Outcome of an API call.
 */
public interface Result {
    Status getStatus();
}
