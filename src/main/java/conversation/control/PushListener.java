/*
 * Maps server notification names to handlers and is filled in the constructor with two entries
 * bound to the given controller. Conversation-change notifications go straight to a parser built
 * from the controller. Message-event notifications are parsed change by change into envelopes and
 * stored under one dialog id in the controller's message store, and each envelope's sequence is
 * then recorded in the dialog store.
 */
package conversation.control;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.infra.socket.parsing.ResponseParser;
import app.logging.LpLog;
import com.app.api.protocol.notification.ConversationChangeNotification;
import app.sdk.core.network.socket.PushRegistry;
import com.app.api.protocol.notification.EventEnvelope;

/**
 * The handlers of the server's notifications, by notification type: conversation changes go to
 * the change handler, message events are stored in the message store.
 */
public class PushListener extends HashMap<String, PushRegistry.NotificationHandler> {
    private static final String TAG = "PushListener";

    public static final String MESSAGE_EVENTS = "ms.MessagingEventNotification";

    public PushListener(final ConversationController controller) {
        final ResponseParser changeParser = ConversationChangeNotification.createResponseParser(controller);
        put(ConversationChangeNotification.getNotificationName(), new PushRegistry.NotificationHandler() {
            @Override
            public void onNotification(JSONObject message) throws JSONException {
                changeParser.handle(message);
            }
        });
        put(MESSAGE_EVENTS, new PushRegistry.NotificationHandler() {
            @Override
            public void onNotification(JSONObject message) throws JSONException {
                // A missing body throws JSONException to the caller, while a missing changes array
                // just ends handling.
                JSONObject body = message.getJSONObject("body");
                JSONArray changes = body.optJSONArray("changes");
                if (changes == null) {
                    return;
                }
                List<EventEnvelope> events = new ArrayList<>();
                String dialogId = null;
                for (int i = 0; i < changes.length(); i++) {
                    // A malformed change is logged and skipped, so one bad entry does not drop the
                    // rest.
                    try {
                        EventEnvelope event = new EventEnvelope(changes.getJSONObject(i));
                        events.add(event);
                        dialogId = event.dialogId;
                    } catch (Exception e) {
                        LpLog.warn(TAG, "bad message event: " + e.getMessage());
                    }
                }
                // All events are stored under the dialog id of the last envelope parsed; if that
                // id is null or no change parsed, nothing is stored. With changes for dialogs A,
                // A, B, all three go under B.
                if (dialogId != null) {
                    controller.messageStore.addEvents(dialogId, events, null);
                    for (EventEnvelope event : events) {
                        controller.dialogStore.setLastSequence(event.dialogId, event.sequence);
                    }
                }
            }
        });
    }
}
