// Stands in for Google Play services' Status: the status code of a Result.
package com.google.android.gms.common.api;

/**
 * Status code of a {@link Result}; codes of 0 and below mean success.
 */
public class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
