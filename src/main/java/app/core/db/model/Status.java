package app.core.db.model;

/**
 * Stored states of chat files.
 */
public final class Status {
    private Status() {
    }

    /**
     * How far a file's download (or upload) got; the ordinal is stored.
     */
    public enum LoadStatus {
        NOT_STARTED,
        DOWNLOADING,
        UPLOADING,
        REQUESTING_URL,
        PROCESSING,
        PREVIEW_ERROR,
        COMPLETED,
        FAILED
    }
}
