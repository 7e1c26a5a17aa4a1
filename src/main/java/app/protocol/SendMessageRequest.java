/*
 * Serialises one outgoing chat event as a "PublishEvent" socket request and reads the server's
 * reply. toJson nests the event (type, content type, message, optional metadata) inside a body
 * naming the dialog, conversation and event id. It then hands that body to Envelope.wrap with the
 * caller's request id. SendMessageResponse pulls the assigned sequence out of the reply body.
 */
package app.protocol;

import com.app.api.protocol.AbstractResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.requests.Envelope;
import app.chat.event.ChatEvent;
import app.chat.event.JsonArrayHolder;
import app.chat.event.MimeType;
import app.message.content.JsonSource;

/**
 * Sends a message event in a dialog.
 */
public class SendMessageRequest {
    private final String dialogId;
    private final String conversationId;
    private final JsonSource message;
    private final ChatEvent.EventType type;
    private final MimeType contentType;
    private final String eventId;
    private final JsonArrayHolder metadata;

    public SendMessageRequest(String dialogId, String conversationId, JsonSource message, ChatEvent.EventType type, MimeType contentType, String eventId, JsonArrayHolder metadata) {
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.message = message;
        this.type = type;
        this.contentType = contentType;
        this.eventId = eventId;
        this.metadata = metadata;
    }

    public String toJson(long requestId) {
        try {
            // org.json's put with a null value removes the key, so a null message leaves "message"
            // out of the event rather than writing null; the same holds for null ids in the body.
            JSONObject event = new JSONObject()
                    .put("type", type.name())
                    .put("contentType", contentType.getMimeText())
                    .put("message", message != null ? message.toJson() : null);
            if (metadata != null) {
                event.put("metadata", metadata.getArray());
            }
            JSONObject body = new JSONObject()
                    .put("dialogId", dialogId)
                    .put("conversationId", conversationId)
                    .put("eventId", eventId)
                    .put("event", event);
            return Envelope.wrap("PublishEvent", requestId, body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reply: body.sequence of the sent message.
     */
    public static class SendMessageResponse extends AbstractResponse<Integer> {
        private final SequenceInfo sequenceInfo;

        public SendMessageResponse(JSONObject response) throws JSONException {
            super(response);
            // body and body.sequence are required: a reply lacking either throws JSONException
            // from the constructor, unlike SubscribeResponse, which tolerates a missing body.
            sequenceInfo = new SequenceInfo(response.getJSONObject("body").getInt("sequence"));
        }

        public SequenceInfo getSequenceInfo() {
            return sequenceInfo;
        }
    }

    public static class SequenceInfo {
        public final int sequence;

        SequenceInfo(int sequence) {
            this.sequence = sequence;
        }
    }
}
