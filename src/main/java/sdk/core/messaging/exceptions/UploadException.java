package sdk.core.messaging.exceptions;

/**
 * An upload that cannot start.
 */
public class UploadException extends Exception {
    public UploadException(String message) {
        super(message);
    }
}
