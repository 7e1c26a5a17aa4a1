/*
 * Reads the conversation id out of a new-conversation reply and tolerates a missing reply or body.
 * conversationId stays null when the server sent none.
 */
package app.api.requests.conversation;

import com.app.api.protocol.AbstractResponse;

import org.json.JSONObject;

/**
 * The reply to a new-conversation request: body.conversationId.
 */
public class NewConversationResponse extends AbstractResponse<String> {
    public final String conversationId;

    public NewConversationResponse(JSONObject response) {
        super(response);
        JSONObject body = response != null ? response.optJSONObject("body") : null;
        // optString with a null fallback gives null when the key is missing, so callers can test
        // the id against null.
        conversationId = body != null ? body.optString("conversationId", null) : null;
    }
}
