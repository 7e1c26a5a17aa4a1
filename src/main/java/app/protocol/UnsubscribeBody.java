/*
 * Builds the JSON text of an UnsubscribeConversations request for one subscription id and wraps it
 * with the caller's request id.
 */
package app.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.requests.Envelope;

/**
 * Ends a conversation subscription.
 */
public class UnsubscribeBody {
    private final String subscriptionId;

    public UnsubscribeBody(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String toJson(long requestId) {
        try {
            return Envelope.wrap("UnsubscribeConversations", requestId, new JSONObject().put("subscriptionId", subscriptionId));
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked and callers of toJson need no
            // handler.
            throw new IllegalStateException(e);
        }
    }
}
