package uk.co.ixbeza.exceptions;

/**
 * Thrown by code paths that are not written yet. Unchecked, so callers need not declare it.
 */
public class NotImplementedException extends RuntimeException {

    public NotImplementedException(String message) {
        // The message is kept for getMessage and stack traces.
        super(message);
    }
}
