/*
 * A lazily created singleton that holds a map of conversation entries. clear empties the map,
 * while release drops the instance so that the next getInstance builds a fresh one.
 */
package app.sdk.core.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of conversation data, emptied on logout and shutdown.
 */
public class ConversationCache {
    private static ConversationCache instance;
    private final Map<String, Object> entries = new HashMap<>();

    public static synchronized ConversationCache getInstance() {
        if (instance == null) {
            instance = new ConversationCache();
        }
        return instance;
    }

    public void clear() {
        entries.clear();
    }

    public static synchronized void release() {
        instance = null;
    }
}
