/*
 * Stores and sends a file message for the current dialog, and subclasses choose the message type.
 * addMessageToDb picks or creates a dialog, then inserts the chat message and, for a new row, a
 * linked FileRecord, keeping the row id in rowId and telling the Listener. execute then sets that
 * row to pending or error by dialog state and asks for a new conversation if the dialog is queued.
 * It sends through sendMessage, whose request is a HostedFileRequest built from the data given to
 * setFileData, or through FileUploadRequest when setRemoteUpload turned that on.
 */
package chat.command;

import app.chat.model2.ChatMessage;
import app.chat.model2.ConversationData;
import app.chat.model2.ConversationRecord;
import app.chat.model2.DialogRecord;
import app.chat.model2.FileRecord;
import app.chat.event.MimeType;
import chat.model.ConversationStateCompat;
import chat.model.ConversationStatus;
import app.logging.LpLog;
import app.messaging.requests.FileUploadRequest;
import app.messaging.requests.UploadConfig;
import app.messaging.requests2.HostedFileRequest;
import app.messaging.requests2.NewConversationRequest;
import app.messaging.requests2.PublishEventRequest;
import conversation.control.Branding;
import conversation.control.ConversationController;
import app.api.requests.BaseRequest;
import app.sdk.core.network.socket.PushRegistry;
import sdk.core.async.AsyncResult;
import com.evdedex.infra.utils.OutgoingMessage;
import com.evdedex.infra.utils.MessageIds;

public abstract class SendFileCommand extends ConversationCommand {

    private UploadConfig uploadCallback;
    private boolean remoteSend;

    /**
     * onStored fires once the chat message row and the file record row both exist; onComplete
     * fires after updateMessageDialogId has moved the message.
     */
    public interface Listener {
        void onStored(long rowId, long fileRecordId);

        void onComplete();
    }

    protected Listener listener;

    protected String dataUri;
    /**
     * Stays -1 until the insert callback in addMessageToDBAndSend stores a new row; failMessage
     * skips its state change while it is -1.
     */
    protected long rowId = -1;
    private String localFilePath;
    private String thumbnailPath;
    private final String remotePath;

    /**
     * The MIME type given to the constructor; it goes into the stored message and the data URI,
     * while setFileData's mimeType goes only to the hosted-file request.
     */
    private final String contentType;
    private String fileName;
    private String mimeType;
    /**
     * Set only by createTempDialog, through storeDialogId, and read by failMessage; the local of
     * the same name in resolveDialogId shadows it.
     */
    private String dialogId;

    protected String caption;
    private String resendEventId;

    public SendFileCommand(ConversationController engine, String accountId, String brandId, String contentType, String thumbnailPath, String localFilePath, String remotePath, OutgoingMessage info) {
        super(engine, accountId, brandId, info);

        this.contentType = contentType;

        this.thumbnailPath = thumbnailPath;
        this.localFilePath = localFilePath;
        this.info = info;
        // caption is info.getOriginalText() and is passed as the first hosted-file argument.
        this.caption = info.getOriginalText();
        this.remotePath = remotePath;
    }

    /**
     * Lets a subclass pick the stored message type, such as image or masked image, from the
     * outgoing message.
     */
    protected abstract ChatMessage.MessageType messageTypeFor(OutgoingMessage info);

    private void markAsError() {
        LpLog.info("SendFileCommand", "Changing message state to Error.");
        engine.messageStore.updateMessageState(rowId, ChatMessage.MessageState.ERROR);
    }

    private void markAsPending() {
        LpLog.info("SendFileCommand", "Changing message state to pending.. waiting to be send...");
        engine.messageStore.updateMessageState(rowId, ChatMessage.MessageState.PENDING);
    }

    /**
     * Returns the dialog id a message should use, creating one when needed. With no current
     * dialog, it makes a temp conversation and dialog stored as queued under one new request id
     * and sends nothing. With a closed dialog, it builds a temp conversation and sends the create
     * request. Any other state reuses the current dialog's id. It also refreshes token from the
     * token store.
     */
    private String resolveDialogId() {
        String dialogId;
        DialogRecord dialog = engine.dialogStore.getCurrentDialog();
        token = engine.tokenStore.getConsumerId(accountId);

        if (dialog == null) {
            LpLog.info("SendFileCommand", "updateMessageWithCurrentDialog: creating new temp dialog and conversation, there is no open one.");
            String conversationId = ConversationRecord.createTempConversationId();
            dialogId = DialogRecord.createTempDialogId();
            createTempDialog(conversationId, dialogId);
        } else {
            switch (dialog.getState()) {
                case CLOSE:
                    LpLog.info("SendFileCommand", "updateMessageWithCurrentDialog: creating new temp dialog and conversation, they are closed.");
                    String conversationId = ConversationRecord.createTempConversationId();
                    dialogId = DialogRecord.createTempDialogId();
                    sendCreateConversationRequest(createTempConversation(conversationId, dialogId));
                    break;
                case OPEN:
                case QUEUED:
                case PENDING:
                default:
                    dialogId = dialog.getDialogId();
                    LpLog.info("SendFileCommand", "updateMessageWithCurrentDialog: getting current dialog ID: " + dialogId + ", state: " + dialog.getState());
                    break;
            }
        }
        return dialogId;
    }

    /**
     * Exceptions from resolving the dialog or storing are printed and not rethrown, so a call to
     * onStored is the caller's sign that storing worked.
     */
    public void addMessageToDb() {
        try {
            LpLog.debug("SendFileCommand", "addMessageToDB");
            String dialogId = resolveDialogId();
            LpLog.debug("SendFileCommand", "addMessageToDB File! - dialogId = " + dialogId);
            addMessageToDBAndSend(dialogId, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the stored message as an error and closes anything still queued. The conversation
     * fetched with accountId is closed when it is QUEUED, and the current dialog is updated when
     * it is QUEUED, using the dialogId field, which only createTempDialog sets.
     */
    public void failMessage() {
        LpLog.warn("SendFileCommand", "failMessage: upload file failed");
        if (rowId != -1) {
            LpLog.debug("SendFileCommand", "failMessage: setting message (rowId: " + rowId + ") to error");
            engine.messageStore.updateMessageState(rowId, ChatMessage.MessageState.ERROR);
        }
        ConversationRecord conv = engine.conversationStore.getConversation(accountId);
        if (conv.getState() == ConversationStatus.QUEUED) {
            LpLog.debug("SendFileCommand", "failMessage: conversation " + conv.getConversationId() + " is queued. Close it");
            ConversationData close = new ConversationData();
            close.conversationId = conv.getConversationId();
            close.targetId = brandId;
            close.brandId = accountId;
            engine.conversationStore.closeConversation(close, false).execute();
        }

        DialogRecord dialog = engine.dialogStore.getCurrentDialog();
        if (dialog != null && dialog.getState() == ConversationStateCompat.QUEUED) {
            ConversationData closeDialog = new ConversationData();
            closeDialog.conversationId = dialogId;
            closeDialog.targetId = brandId;
            closeDialog.brandId = accountId;
            engine.dialogStore.updateDialog(closeDialog, dialog, false).execute();
        }
    }

    @Override
    public void execute() {

        LpLog.info("SendFileCommand", "Sending file message. creating new conversation if there is no open one.");

        token = engine.tokenStore.getConsumerId(accountId);

        DialogRecord currentDialog = engine.dialogStore.getCurrentDialog();
        token = engine.tokenStore.getConsumerId(accountId);

        // With no current dialog, the message is stored under a new temp dialog id and a
        // create-conversation request is sent for it; the log marks this case as unexpected.
        if (currentDialog == null) {
            String conversationId = ConversationRecord.createTempConversationId();
            String dialogId = DialogRecord.createTempDialogId();
            LpLog.error("SendFileCommand", "SHOULD NEVER HAPPEN!!");
            addMessageToDBAndSend(dialogId, info);
            sendCreateConversationRequest(createTempConversation(conversationId, dialogId));
        } else {
            LpLog.info("SendFileCommand", "checking current dialog, state - " + currentDialog.getState());
            switch (currentDialog.getState()) {
                // For a queued dialog, the row goes pending and createConversation sends a
                // NewConversationRequest that reuses the dialog's own conversation id, dialog id
                // and request id.
                case QUEUED:
                    LpLog.info("SendFileCommand", "Dialog is queued and waiting to be created...");
                    markAsPending();
                    createConversation(currentDialog.getConversationId(), currentDialog.getDialogId(), currentDialog.getRequestId());
                    break;
                case PENDING:
                case OPEN:
                    LpLog.info("SendFileCommand", "Dialog is open/pending. Sending message");
                    markAsPending();
                    break;
                // A closed dialog puts the row into the error state.
                case CLOSE:
                    LpLog.info("SendFileCommand", "Dialog is closed. Fail the file message");
                    markAsError();
                    break;
            }
        }
        sendMessage();
    }

    /**
     * updateMessageDialogId reads the clock only here when it sets the message time, so a subclass
     * can override it.
     */
    protected long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Moves an already stored message (rowId) to the dialog resolveDialogId returns, which may
     * create a new conversation, and resets its time to now; listener.onComplete fires when the
     * store finishes.
     */
    public void updateMessageDialogId() {
        LpLog.info("SendFileCommand","update Message dialog ID");
        final String dialogId = resolveDialogId();
        LpLog.info("SendFileCommand", "update Message dialog ID - updating file message: " + rowId + " with new dialog id = " + dialogId);
        AsyncResult<Void> result = engine.messageStore.updateMessageDialog(rowId, dialogId, currentTime());
        result.setCallback(new AsyncResult.ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                LpLog.info("SendFileCommand", "Finished updating file message ( dialog ID and new time ) ");
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        result.execute();
    }

    /**
     * The conversation and dialog are set PENDING in their stores before the request is enqueued.
     * Once the dialog store shows PENDING, a later execute takes the branch that sends no create
     * request.
     */
    private void createConversation(String conversationId, String dialogId, long requestId) {

        LpLog.info("SendFileCommand", "Sending request to create new conversation. conversation id = " + conversationId);
        NewConversationRequest request = createNewConversationRequest(conversationId, dialogId, requestId);

        engine.conversationStore.updateConversationState(accountId, conversationId, ConversationStatus.PENDING);
        engine.dialogStore.updateDialogState(accountId, dialogId, ConversationStateCompat.PENDING);
        PushRegistry.getInstance().enqueue(request);
    }

    /**
     * The same new request id is stored with both the queued conversation and the queued dialog,
     * and the dialogId field is set here as well.
     */
    private void createTempDialog(String conversationId, String dialogId) {
        long requestId = BaseRequest.generateRequestId();
        storeDialogId(dialogId, requestId);
        storeConversationRef(conversationId, dialogId, requestId);
    }

    /**
     * The event id of a stored message that failed, to send it again; null for a new message.
     */
    public void setResendEventId(String resendEventId) {
        this.resendEventId = resendEventId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The data URI uses contentType from the constructor, not the mimeType argument: contentType
     * "image/png" with data "xyz" gives "data:image/png;base64,xyz". Call this before sending, or
     * the hosted-file request gets a null name, type and data.
     */
    public void setFileData(String name, String mimeType, String data) {
        this.fileName = name;
        this.mimeType = mimeType;
        this.dataUri = "data:" + contentType + ";base64," + data;
    }

    @Override
    protected void addMessageToDBAndSend(String dialogId, final OutgoingMessage info) {

        // Each call gets a fresh id, so calling this twice stores two messages. A resend keeps the
        // stored message's id, so insertMessage updates that row.
        messageId = resendEventId != null ? resendEventId : MessageIds.newId(); // generate new message id.
        LpLog.debug("SendFileCommand", "addMessageToDBAndSend, createNewChatMessage, ContentType: " + contentType);

        final ChatMessage message = createNewChatMessage(dialogId, info);
        message.setContentType(contentType);

        AsyncResult<Long> result = engine.messageStore.insertMessage(accountId, message, true);
        result.setCallback(new AsyncResult.ResultCallback<Long>() {
            @Override
            public void onResult(Long result) {
                // A result of -1 means insertMessage updated an existing row, as on a resend, so
                // no second file record is added and rowId keeps its earlier value.
                if (result == -1) {
                    LpLog.debug("SendFileCommand", "onResult: message was updated on DB (and not inserted). No need to add the file to DB");
                } else {
                    LpLog.debug("SendFileCommand", "addMessageToDBAndSend,  MessagingChatMessage was added. row id: " + result + ". Adding fileMessage to db.");
                    // The file record refers back to the new message row, and the message row is
                    // then linked to the file row's id, so both ids exist before onStored is
                    // called.
                    FileRecord fileRecord = new FileRecord(thumbnailPath, remotePath ,localFilePath, null, result);
                    long fileId = Branding.getInstance().getController().agentStore.insertFile(result, fileRecord).getResult();

                    rowId = result;
                    LpLog.debug("SendFileCommand", "addMessageToDBAndSend, fileMessage was added to db. Thumbnail path: " + thumbnailPath + ", local file path: " + localFilePath);
                    engine.messageStore.linkFileRecord(result, fileId).getResult();

                    if (listener != null) {
                        listener.onStored(rowId, fileId);
                    }
                }
            }
        });
        result.execute();

        // A masked message gets a second, system message that holds the masked text. It has its
        // own id and RECEIVED state, and its timestamp is one millisecond after the file message.
        if (this.info.isMasked()) { // is masked conversation
            ChatMessage baseMessage = new ChatMessage(message.getOriginatorId(),
                    info.getMaskedText(),
                    message.getTimestamp() + 1,
                    message.getDialogId(),
                    MessageIds.newId(),
                    ChatMessage.MessageType.SYSTEM_MASKED,
                    ChatMessage.MessageState.RECEIVED,
                    -3,
                    MimeType.text_plain.getMimeText(),
                    com.evdedex.infra.utils.EncryptionVersion.NONE);

            engine.messageStore.insertMessage(accountId, baseMessage, true).execute();
        }

    }

    @Override
    protected ChatMessage createNewChatMessage(String dialogId, OutgoingMessage info) {
        // The originator is the engine's token for accountId; new file messages start QUEUED and
        // take their type from messageTypeFor.
        return new ChatMessage(engine.getToken(accountId),
                info.getText(),
                System.currentTimeMillis(),
                dialogId,
                messageId,
                messageTypeFor(info),
                ChatMessage.MessageState.QUEUED,
                com.evdedex.infra.utils.EncryptionVersion.NONE);
    }

    private void storeDialogId(String dialogId, long requestId) {
        this.dialogId = dialogId;
    }

    /**
     * Creates queued rows only in the local stores; no network request is made here.
     */
    private void storeConversationRef(String conversationId, String dialogId, long requestId) {
        engine.conversationStore.createQueuedConversation(accountId, brandId, conversationId, requestId);
        engine.dialogStore.createQueuedDialog(accountId, brandId, conversationId, dialogId, requestId);
    }

    @Override
    protected PublishEventRequest createRequest(ConversationController engine,
                                                String token,
                                                String accountId,
                                                String brandId,
                                                String dialogId,
                                                String messageId) {

        // caption comes from the constructor's info; fileName, mimeType and dataUri come from
        // setFileData.
        HostedFileRequest hostedFileRequest = new HostedFileRequest(engine, token, accountId, brandId, dialogId, messageId);
        hostedFileRequest.setHostedFile(caption, fileName, mimeType, dataUri);

        return hostedFileRequest;
    }

    @Override
    protected void sendRequest(String dialogId, PublishEventRequest request) {
        // With remote upload on, the request is wrapped in a FileUploadRequest and run at once
        // instead of going through the superclass path.
        if (remoteSend) {
            FileUploadRequest uploadRequest = new FileUploadRequest(uploadCallback, request);
            uploadRequest.execute();
        } else {
            super.sendRequest(dialogId, request);
        }
    }

    public void setRemoteUpload(boolean remote, UploadConfig callback) {
        this.remoteSend = remote;
        this.uploadCallback = callback;
    }
}
