/*
 * Turns a JSON array of events into EventEnvelope objects, one per readable entry, in array order.
 * An entry that is not an object, or whose EventEnvelope constructor throws, is left out with a
 * warning. A null array gives an empty list.
 */
package app.sdk.api.protocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.logging.LpLog;
import com.app.api.protocol.notification.EventEnvelope;

/**
 * Reads a list of message events; events that cannot be read are skipped.
 */
public class MessageEventParser {
    private static final String TAG = "MessageEventParser";

    private final JSONArray events;

    public MessageEventParser(JSONArray events) {
        this.events = events;
    }

    public ArrayList<EventEnvelope> parse() {
        ArrayList<EventEnvelope> list = new ArrayList<>();
        // The null check sits in the loop condition, so a null array ends the loop before length()
        // is called.
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event == null) {
                continue;
            }
            try {
                list.add(new EventEnvelope(event));
            } catch (Exception e) {
                LpLog.warn(TAG, "skipping event: " + e.getMessage());
            }
        }
        // A new list is built on each call, so calling parse twice reads the array twice.
        return list;
    }
}
