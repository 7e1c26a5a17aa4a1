/*
 * Builds a conversation record from JSON that must carry a non-empty "convId", and wraps the
 * optional "conversationDetails" object in a TimedConversation tied to that id.
 */
package app.chat.event;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.api.errors.ConversationException;

/**
 * class holding conversation details
 */
public class Conversation {
    public String conversationId;
    public TimedConversation conversationDetails;

    public Conversation(JSONObject map) throws JSONException,
            ConversationException {
        conversationId = map.optString("convId");

        // A missing or empty convId throws ConversationException, so a constructed instance always
        // holds a non-empty id.
        if (TextUtils.isEmpty(conversationId)) {

            throw new ConversationException("no conversation id");
        }

        conversationDetails = null;

        JSONObject conversationObj = map.optJSONObject("conversationDetails");
        if (conversationObj != null) {
            conversationDetails = new TimedConversation(conversationObj, conversationId);
            // getManualEttr is invoked once, right after construction, and its result is not kept.
            conversationDetails.getManualEttr();
        }
    }

    @Override
    public String toString() {
        return "{ conversationId: " + conversationId +
                ", conversationDetails: " + conversationDetails + " }";
    }
}
