package body;

/**
 * Generic interface for Body
 */
public interface RequestBody2<T> {
    /**
     * Implementations fix this per class; see RepeatableBody and NonRepeatableBody.
     */
    boolean isRepeatable();
    String getContentType();
    T get();
}
