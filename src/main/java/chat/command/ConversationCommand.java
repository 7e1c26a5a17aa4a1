/*
 * Sends one consumer text message over the socket. execute reads the consumer id, then either
 * publishes into the current dialog or, when there is none or it is closed, creates a new
 * conversation first. In that case a pending conversation and a queued dialog are stored under
 * temporary ids, a new-conversation request is queued, and the message is stored in the queued
 * dialog. sendMessage then looks the dialog up by id: an open dialog gets the publish request
 * marked pending and queued on the push registry, while any other state parks the request in the
 * dialog's outgoing queue.
 */
package chat.command;

import app.chat.event.JsonArrayHolder;
import app.chat.model2.ChatMessage;
import app.chat.model2.ConversationRecord;
import app.chat.model2.DialogRecord;
import app.logging.LpLog;
import app.messaging.requests2.NewConversationRequest;
import app.messaging.requests2.PublishEventRequest;
import app.sdk.core.network.socket.PushRegistry;
import chat.model.ConversationStateCompat;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.OutgoingMessage;
import com.evdedex.infra.utils.MessageIds;
import conversation.control.ConversationController;
import sdk.core.Task;

/**
 * Sends a consumer text message: it is stored, then published in the open dialog; with no open
 * dialog a new conversation is requested first and the message waits in the queued dialog's
 * outgoing queue until the server opens the conversation.
 */
public class ConversationCommand implements Task {
    private static final String TAG = "ConversationCommand";

    protected final ConversationController engine;
    protected String brandId;
    protected String accountId;
    /**
     * Created on first store and kept afterwards, so later calls on the same command reuse the id.
     */
    protected String messageId;
    /**
     * Holds the consumer id read in execute; it is the first argument of the stored ChatMessage.
     */
    protected String token;
    protected OutgoingMessage info;
    private JsonArrayHolder deliveryInfo;
    /**
     * Set by the delivery constructor or by addMessageToDBAndSend; when set, sendMessage looks up
     * this dialog instead of the current one.
     */
    private String dialogId;
    private String conversationId;

    public ConversationCommand(ConversationController engine, String brandId, String accountId, OutgoingMessage info) {
        this.engine = engine;
        this.brandId = brandId;
        this.accountId = accountId;
        this.info = info;
    }

    /**
     * The brand id also serves as the account id. The stored dialogId is replaced when execute
     * picks the dialog through addMessageToDBAndSend.
     */
    public ConversationCommand(ConversationController engine, String dialogId, String brandId, OutgoingMessage info, JsonArrayHolder deliveryInfo) {
        this(engine, brandId, brandId, info);
        this.dialogId = dialogId;
        this.deliveryInfo = deliveryInfo;
    }

    @Override
    public void execute() {
        token = engine.tokenStore.getConsumerId(accountId);
        DialogRecord dialog = engine.dialogStore.getCurrentDialog();
        // A missing or closed current dialog means a new conversation is needed.
        if (dialog == null || dialog.getState() == ConversationStateCompat.CLOSE) {
            String newConversationId = ConversationRecord.createTempConversationId();
            String newDialogId = DialogRecord.createTempDialogId();
            // The pending conversation and queued dialog are stored, and the create request
            // queued, before the message is stored, so sendMessage can find the new dialog by its
            // temporary id.
            sendCreateConversationRequest(createTempConversation(newConversationId, newDialogId));
            addMessageToDBAndSend(newDialogId, info);
        } else {
            addMessageToDBAndSend(dialog.getDialogId(), info);
        }
    }

    /**
     * Stores the message, then sends it.
     */
    protected void addMessageToDBAndSend(String dialogId, OutgoingMessage info) {
        if (messageId == null) {
            messageId = MessageIds.newId();
        }
        this.dialogId = dialogId;
        // The message is stored as PENDING, and its insert task is executed before sendMessage is
        // called.
        engine.messageStore.insertMessage(accountId, createNewChatMessage(dialogId, info), true).execute();
        sendMessage();
    }

    protected ChatMessage createNewChatMessage(String dialogId, OutgoingMessage info) {
        // Masked input is stored as CONSUMER_MASKED, other input as CONSUMER. The timestamp is the
        // current wall-clock time in milliseconds, and no encryption is used.
        return new ChatMessage(token, info.getText(), System.currentTimeMillis(), dialogId, messageId,
                info.isMasked() ? ChatMessage.MessageType.CONSUMER_MASKED : ChatMessage.MessageType.CONSUMER,
                ChatMessage.MessageState.PENDING, EncryptionVersion.NONE);
    }

    /**
     * Publishes the message in the current dialog; while that dialog waits for its conversation
     * the request waits in the dialog's outgoing queue.
     */
    protected void sendMessage() {
        // Uses the dialog id set for this command, and falls back to the current dialog only when
        // none is set.
        DialogRecord dialog = dialogId != null ? engine.dialogStore.getDialog(dialogId) : engine.dialogStore.getCurrentDialog();
        if (dialog == null) {
            // With no dialog found, the message stays stored as inserted and no request is made.
            LpLog.warn(TAG, "no dialog for message " + messageId);
            return;
        }
        conversationId = dialog.getConversationId();
        PublishEventRequest request = createRequest(engine, messageId, accountId, accountId, dialog.getDialogId(), conversationId);
        // In any state but OPEN the request is added to the dialog's outgoing queue, without being
        // marked pending or enqueued on the registry.
        if (dialog.getState() != ConversationStateCompat.OPEN) {
            LpLog.debug(TAG, "dialog not open yet, message " + messageId + " waits");
            dialog.getOutgoingQueue().add(request);
            return;
        }
        sendRequest(dialog.getDialogId(), request);
    }

    protected PublishEventRequest createRequest(ConversationController engine, String token, String accountId, String conversationId, String dialogId, String siteId) {
        PublishEventRequest request = new PublishEventRequest(engine, token, accountId, conversationId, dialogId, siteId);
        // The destination is taken from the masked text; delivery info is attached only when the
        // second constructor supplied it.
        request.setDestination(info.getMaskedText());
        if (deliveryInfo != null) {
            request.setDeliveryInfo(deliveryInfo);
        }
        return request;
    }

    protected void sendRequest(String dialogId, PublishEventRequest request) {
        // The long request id is narrowed to int for the pending set, keeping only its low 32
        // bits.
        engine.messageStore.pendingMessages.addPending((int) request.getRequestId());
        PushRegistry.getInstance().enqueue(request);
    }

    protected NewConversationRequest createNewConversationRequest(String conversationId, String dialogId, long requestId) {
        return new NewConversationRequest(engine, accountId, accountId, conversationId, messageId);
    }

    /**
     * Stores a conversation and dialog waiting for the server, under temporary ids.
     */
    protected NewConversationRequest createTempConversation(String conversationId, String dialogId) {
        // The request is built first so that the pending conversation and the queued dialog can
        // both store its request id.
        NewConversationRequest request = createNewConversationRequest(conversationId, dialogId, 0);
        engine.conversationStore.createPendingConversation(accountId, brandId, conversationId, request.getRequestId());
        engine.dialogStore.createQueuedDialog(accountId, brandId, conversationId, dialogId, request.getRequestId());
        return request;
    }

    protected void sendCreateConversationRequest(NewConversationRequest request) {
        // Queued on the push registry singleton, like the publish requests.
        PushRegistry.getInstance().enqueue(request);
    }
}
