package sdk.core;

/**
 * A store of consumer data that is wiped on logout.
 */
public interface ConsumerStore {
    default void clearAll() {
    }
}
