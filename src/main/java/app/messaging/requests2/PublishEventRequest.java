/*
 * Sends one chat event to a brand's consumer endpoint and applies the server's reply to local
 * stores. The body is built from the current fields only when buildRequestBody runs, so the
 * setters must be called before that. On a reply, the returned sequence marks the message sent and
 * becomes the brand's last sequence. The pending entry for this request is then removed and a
 * message query is sent for the owner. A lost request only removes the pending entry.
 */
package app.messaging.requests2;

import app.chat.event.ChatEvent;
import app.chat.event.JsonArrayHolder;
import app.chat.event.MimeType;
import app.chat.model2.MessageQuerySender;
import app.logging.LpLog;
import app.message.content.JsonSource;
import app.message.content.TextMessage;
import app.api.requests.BaseRequest;
import app.protocol.SendMessageRequest;
import app.infra.socket.parsing.ResponseParser;
import conversation.control.ConversationController;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishEventRequest extends BaseRequest<SendMessageRequest.SendMessageResponse, PublishEventRequest> {

    private static final String LOG_TAG = "n";
    private final String eventId, ownerId;
    /**
     * Null until setDestination wraps a string in a TextMessage; it is passed to the body as is.
     */
    protected JsonSource destination;
    /**
     * Stays null unless setDeliveryInfo is called, and null is passed to SendMessageRequest
     * unchanged.
     */
    private JsonArrayHolder deliveryInfo = null;
    private ConversationController controller;
    private String brandId;
    private String userId;
    /**
     * Private and never reassigned here, so every body built by this class carries ContentEvent.
     */
    private ChatEvent.EventType contentType = ChatEvent.EventType.ContentEvent;
    private MimeType messageType = MimeType.text_plain;

    public PublishEventRequest(ConversationController controller,
                               String eventId, String ownerId,
                               String brandKey, String brandId, String userId) {
        // brandKey only selects the consumer URL from the brand store and is not kept; brandId is
        // stored separately for the body and the stores.
        super(controller.brandStore.getConsumerUrl(brandKey));

        this.controller = controller;
        this.brandId = brandId;
        this.userId = userId;
        this.ownerId = ownerId;
        this.eventId = eventId;
    }

    @Override
    protected ResponseParser<SendMessageRequest.SendMessageResponse, PublishEventRequest> createResponseHandler() {
        return new ResponseParser<SendMessageRequest.SendMessageResponse, PublishEventRequest>() {
            @Override
            protected SendMessageRequest.SendMessageResponse parseResponse(JSONObject response) throws JSONException {
                return new SendMessageRequest.SendMessageResponse(response);
            }

            @Override
            protected boolean handleResponse(SendMessageRequest.SendMessageResponse response) {
                int sequence = response.getSequenceInfo().sequence;

                LpLog.info(LOG_TAG, "Got send message response eventId = " + eventId + ", with sequence = " +
                        sequence);

                controller.messageStore.markMessageSent(ownerId, brandId, eventId, sequence);
                controller.dialogStore.setLastSequence(brandId, sequence);
                // The request id cast to int is the pending-message key, and onRequestLost removes
                // the same key, so the entry is cleared after either a reply or a closed socket.
                controller.messageStore.pendingMessages.removePending((int) getRequestId());

                // The query for the owner is sent only after both stores are updated; the handler
                // then returns true.
                MessageQuerySender.sendQuery(controller, ownerId);
                return true;
            }

            @Override
            public String getResponseName() {
                return "ms.PublishEventResponse";
            }

            @Override
            protected void onRequestLost() {
                // The base handling runs first. Unlike a reply, a lost request leaves the message
                // unmarked and the last sequence unchanged.
                super.onRequestLost();
                LpLog.info(LOG_TAG,
                        "" + getRequestId() + ": Request lost (socket closed) for send message request.");
                controller.messageStore.pendingMessages.removePending((int) getRequestId());
            }
        };
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Sets the delivery info for the message.
     *
     * @param deliveryInfo the delivery status update info to be sent to the server
     */
    public void setDeliveryInfo(JsonArrayHolder deliveryInfo) {
        // The null check keeps the log line from calling getArray on a null holder; null is still
        // stored, clearing any earlier info.
        LpLog.debug(LOG_TAG, "setInfo: Adding DeliveryStatusUpdateInfo with metadata: " + (deliveryInfo == null ?
                "null" : deliveryInfo.getArray()));
        this.deliveryInfo = deliveryInfo;
    }

    /**
     * Returns this so calls can be chained, as setUserId and setMessageType also do;
     * setDestination and setDeliveryInfo return void.
     */
    public PublishEventRequest setBrandId(String brandId) {
        this.brandId = brandId;
        return this;
    }

    public void setDestination(String destination) {
        this.destination = new TextMessage(destination);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected String buildRequestBody() {
        return new SendMessageRequest(brandId,
                userId,
                destination,
                contentType,
                messageType,
                eventId,
                deliveryInfo)
                .toJson(getRequestId());
    }

    public PublishEventRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public PublishEventRequest setMessageType(MimeType messageType) {
        this.messageType = messageType;
        return this;
    }
}
