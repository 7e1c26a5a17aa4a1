/*
 * Builds one PublishEvent request. Each of the three constructors fills the shared event object
 * for one kind of event: content with a MIME type, an accept status over a list of sequences, or a
 * chat state. toJson then places that event beside the dialog and conversation ids inside the
 * envelope. Response reads back the sequence the server gave the event.
 */
package app.api.requests;

import com.app.api.protocol.AbstractResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.event.ChatEvent;
import app.chat.event.JsonArrayHolder;
import app.chat.event.MimeType;
import app.chat.model.state.ChatState;
import app.message.content.JsonSource;

/**
 * Publishes an event (content, accept status or chat state) in a conversation.
 */
public class PublishEvent {
    private final String dialogId;
    private final String conversationId;
    /**
     * Filled only by the constructors through put, then embedded as is by every toJson call.
     */
    private final JSONObject event = new JSONObject();

    public PublishEvent(String dialogId, String channelId, JsonSource content, ChatEvent.EventType type, MimeType contentType, String conversationId, JsonArrayHolder metadata) {
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        // type and contentType must be non-null, because their names are read without a check.
        put("type", type.name());
        put("channelId", channelId);
        put("contentType", contentType.getMimeText());
        // A null content or metadata drops the key, because put with a null value removes it; the
        // event then has no message or metadata field.
        put("message", content != null ? content.toJson() : null);
        put("metadata", metadata != null ? metadata.getArray() : null);
    }

    public PublishEvent(String conversationId, String participantId, ChatEvent.EventType type, String status, int[] sequenceList, JsonArrayHolder metadata) {
        // In the status and chat-state forms, the participant id is what goes out under the
        // dialogId key.
        this.dialogId = participantId;
        this.conversationId = conversationId;
        put("type", type.name());
        put("status", status);
        JSONArray sequences = new JSONArray();
        // sequenceList must not be null; an empty array still sends an empty sequenceList.
        for (int sequence : sequenceList) {
            sequences.put(sequence);
        }
        put("sequenceList", sequences);
        put("metadata", metadata != null ? metadata.getArray() : null);
    }

    public PublishEvent(String conversationId, String participantId, ChatEvent.EventType type, ChatState chatState) {
        this.dialogId = participantId;
        this.conversationId = conversationId;
        put("type", type.name());
        // chatState must be non-null. This form carries no channel, content or metadata keys.
        put("chatState", chatState.name());
    }

    /**
     * Turns the checked JSONException into an unchecked one so the constructors need not declare
     * it.
     */
    private void put(String key, Object value) {
        try {
            event.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toJson(long requestId) {
        try {
            // dialogId and conversationId sit beside the event in the body; a null id drops its
            // key.
            JSONObject body = new JSONObject().put("dialogId", dialogId).put("conversationId", conversationId).put("event", event);
            return Envelope.wrap("PublishEvent", requestId, body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reply: body.sequence of the published event.
     */
    public static class Response extends AbstractResponse<Integer> {
        public final int sequence;

        public Response(JSONObject response) throws JSONException {
            super(response);
            // -1 stands for a reply whose body has no sequence, or no body at all.
            sequence = Envelope.body(response).optInt("sequence", -1);
        }
    }
}
