package app.sdk.core.lifecycle.callbacks;

/**
 * Marks a component that follows a brand connection's lifecycle.
 */
public interface LifecycleCallbacks {
}
