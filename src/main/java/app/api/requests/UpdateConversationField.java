/*
 * Builds an UpdateConversationField request. Each constructor fills the one field object for a
 * single kind of change: TTR, CSAT, dialog state or conversation state. toJson sends that object
 * as the only element of the conversationField array, next to the conversation id.
 */
package app.api.requests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import chat.model.ConversationStateCompat;
import chat.model.ConversationStatus;
import chat.model.CsatFillStatus;
import chat.model.QueuePriority;

/**
 * Request to change one field of a conversation (TTR, CSAT, dialog state or conversation state).
 */
public class UpdateConversationField {
    private final String conversationId;
    private final JSONObject field = new JSONObject();

    /**
     * The field name callers pass for the dialog-state or conversation-state forms.
     */
    public static String conversationStateField() {
        return "ConversationStateField";
    }

    /**
     * TTR form: the priority goes by its enum name; a null priority drops ttrType, while value is
     * always sent.
     */
    public UpdateConversationField(String conversationId, String field, QueuePriority ttrType, int value) {
        this.conversationId = conversationId;
        put("field", field);
        put("ttrType", ttrType != null ? ttrType.name() : null);
        put("value", value);
    }

    /**
     * CSAT form: csatTotal is sent under the key csatResolutionConfirmation, and a null status
     * drops the status key.
     */
    public UpdateConversationField(String conversationId, String field, int csatRate, int csatTotal, CsatFillStatus status) {
        this.conversationId = conversationId;
        put("field", field);
        put("csatRate", csatRate);
        put("csatResolutionConfirmation", csatTotal);
        put("status", status != null ? status.name() : null);
    }

    /**
     * Dialog-state form: the visitor id is sent under consumerId, and a null state drops the state
     * key.
     */
    public UpdateConversationField(String conversationId, String visitorId, String field, String dialogId, ConversationStateCompat state) {
        this.conversationId = conversationId;
        put("field", field);
        put("consumerId", visitorId);
        put("dialogId", dialogId);
        put("state", state != null ? state.name() : null);
    }

    /**
     * Conversation-state form: only field and conversationState are sent.
     */
    public UpdateConversationField(String conversationId, String field, ConversationStatus state) {
        this.conversationId = conversationId;
        put("field", field);
        put("conversationState", state != null ? state.name() : null);
    }

    /**
     * Shared by the constructors; a null value removes the key instead of storing a JSON null.
     */
    private void put(String key, Object value) {
        try {
            field.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toJson(long requestId) {
        JSONObject body = new JSONObject();
        try {
            body.put("conversationId", conversationId);
            // The array always holds exactly one field object.
            body.put("conversationField", new JSONArray().put(field));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Called outside the try block, since Envelope.wrap handles its own JSONException.
        return Envelope.wrap("UpdateConversationField", requestId, body);
    }
}
