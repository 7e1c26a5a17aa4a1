package app.sdk.core.lifecycle.events;

/**
 * A component that follows the SDK's lifecycle: a brand screen coming to the foreground, and the
 * SDK stopping.
 */
public interface LifecycleObserver {
    default void registerForeground(String brandId) {
    }

    default void stop() {
    }
}
