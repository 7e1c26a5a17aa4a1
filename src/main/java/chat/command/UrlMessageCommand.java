/*
 * Sends through DialogCommand, so no new store row is written; createRequest builds a plain
 * PublishEventRequest and sets its destination from JSON parsed out of the original text.
 */
package chat.command;

import app.logging.LpLog;
import app.messaging.requests2.PublishEventRequest;
import com.evdedex.infra.utils.OutgoingMessage;
import conversation.control.ConversationController;

import org.json.JSONObject;

/**
 * Sends a message whose destination is the "original_message" field inside "message_with_url" in
 * info.getOriginalText().
 */
public class UrlMessageCommand extends DialogCommand {
    private static final String TAG = "c.c.d.k.l";

    public UrlMessageCommand(ConversationController engine, String messageId, String brandId, String accountId, OutgoingMessage info) {
        super(engine, messageId, brandId, accountId, info);
    }

    @Override
    protected PublishEventRequest createRequest(ConversationController engine,
                                                 String token,
                                                 String accountId,
                                                 String conversationId,
                                                 String dialogId,
                                                 String siteId) {
        PublishEventRequest request = new PublishEventRequest(engine, token, accountId, conversationId, dialogId, siteId);
        request.setDestination(parseOriginalMessage(info.getOriginalText()));
        return request;
    }

    /**
     * Returns message_with_url.original_message, so {"message_with_url":{"original_message":"hi"}}
     * gives "hi". Input that is not JSON, or that lacks either key, is logged and the whole input
     * is returned unchanged.
     */
    private String parseOriginalMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            JSONObject messageWithUrlObject = jsonObject.getJSONObject("message_with_url");
            return messageWithUrlObject.getString("original_message");
        } catch (Exception ignored) {
            LpLog.error(TAG, " cannot parse json");
        }
        return message;
    }
}
