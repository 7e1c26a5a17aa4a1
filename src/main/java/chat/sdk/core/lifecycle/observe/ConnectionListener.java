package chat.sdk.core.lifecycle.observe;

/**
 * Marks a component that follows the brand connections.
 */
public interface ConnectionListener {
}
