package chat.sdk.messaging.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Events sent over the socket that still wait for their answer, by request id.
 */
public class MessagingEvents {

    public enum EventAction {
        PUBLISH
    }

    private final Map<Integer, String> pending = new HashMap<>();

    public synchronized void add(EventAction action, int requestId, String brandId, String dialogId, String eventId) {
        pending.put(requestId, action + ":" + brandId + ":" + dialogId + ":" + eventId);
    }

    public synchronized void remove(int requestId) {
        pending.remove(requestId);
    }
}
