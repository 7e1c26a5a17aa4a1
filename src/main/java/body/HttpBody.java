package body;

/**
 * Generic interface for Body
 */
public interface HttpBody<T> {
    /**
     * Implementations fix this per class; see RepeatableBody and NonRepeatableBody.
     */
    boolean isRepeatable();
    String getContentType();
    T get();
}
