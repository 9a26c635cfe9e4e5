// Stands in for Google Play services' GoogleApiClient: a connection handle that is only passed to the API calls.
package com.google.android.gms.common.api;

/**
 * Client handle passed to the Games API calls.
 */
public class GoogleApiClient {
}
