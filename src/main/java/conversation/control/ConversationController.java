/*
 * Coordinates per-brand chat work for an SDK. During SDK init it builds the connection manager,
 * the account, message, dialog and conversation stores and the uploader, then routes sends, form
 * handling, history clearing and file transfers through them. Send methods check the socket and
 * open conversation (and for messages, the active dialog) and return a SendResult, where null
 * means the command was started. File transfers go either to a background service by Intent or to
 * the in-process uploader, chosen by a resource flag read at init. SdkManager callbacks run
 * initializeSdk before the caller's onInit and call release after the caller's onShutdown.
 */
package conversation.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import chat.sdk.api.SdkCallback;
import app.chat.event.JsonArrayHolder;
import chat.model.ConversationStateCompat;
import chat.model.ConversationStatus;
import chat.model.DialogType;
import chat.model.MessageStatus;
import chat.model.QueuePriority;
import chat.sdk.api.token.TokenResponse;
import chat.sdk.conversation.command.CloseDialogCommand;
import chat.command.ConversationCommand;
import chat.command.DialogCommand;
import chat.command.GenUploadTokenCommand;
import chat.command.RegisterPusherCommand;
import chat.command.ResolveConversationCommand;
import chat.sdk.conversation.command.SendAgentProfileCommand;
import chat.sdk.conversation.command.SendChatStateCommand;
import chat.command.SendEventCommand;
import chat.command.SendFormCommand;
import chat.sdk.conversation.command.SendMessageCommand;
import chat.sdk.conversation.command.SendTypedMessageCommand;
import chat.sdk.conversation.command.SubmitFormCommand;
import chat.sdk.conversation.command.UpdateTokenCommand;
import chat.command.UrlMessageCommand;
import chat.sdk.conversation.command.task.FormTaskRegistry;
import app.chat.model2.MessageCopy;
import chat.sdk.conversation.model.AgentProfile;
import app.chat.model2.ChatForm;
import app.chat.model2.ChatMessage;
import app.chat.model2.ConversationRecord;
import app.chat.model2.ConversationStore;
import app.chat.model2.DialogRecord;
import app.chat.model2.DialogsRepository;
import app.chat.model2.FileDao;
import app.chat.model2.MessageCopy;
import app.chat.model2.MessageQuerySender;
import chat.sdk.conversation.model.MessageStore;
import app.chat.model2.UserDao;
import chat.sdk.conversation.model.WelcomeMessageHelper;
import app.session.AccountManager;
import app.session.ClientProperties;
import app.session.ConnectionManager;
import app.session.ReadReceiptManager;
import app.sdk.core.AccountProfile;
import sdk.core.ConsumerStore;
import sdk.core.ConversationFilter;
import sdk.core.ResultCallback;
import sdk.core.SdkManager;
import app.sdk.core.account.AccountConfig;
import app.sdk.core.account.AccountInfo;
import sdk.core.R;
import sdk.core.async.AsyncResult;
import app.sdk.core.lifecycle.callback.InitCallback;
import chat.sdk.core.lifecycle.observe.ConnectionListener;
import sdk.core.VoidCallback;
import app.logging.LpLog;
import app.chat.model.WelcomeMessage;
import app.chat.model.state.ChatState;
import app.sdk.core.network.socket.PushRegistry;
import sdk.core.resources.ColorResolver;
import app.sdk.core.steps.InitStep;
import app.sdk.core.steps.ShutdownStep;

import com.evdedex.infra.utils.OutgoingMessageBuilder;
import com.evdedex.messaging.background.BackgroundActionsService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself into the connection manager, the message, conversation and dialog stores and the
 * read-receipt manager at init, so those components are built around this single controller
 * instance.
 */
public class ConversationController implements ConversationApi, ConnectionListener, ConsumerStore {

    private static final String TAG = "f";

    /**
     * These collaborators are assigned only in initComponents, so they stay null until
     * initializeSdk has run through an SdkManager init callback.
     */
    public ConnectionManager socket;
    public ReadReceiptManager sessionManager;
    public FileDao agentStore;
    public UserDao tokenStore;

    public ConversationStore conversationStore;
    public DialogsRepository dialogStore;
    public MessageStore messageStore;
    public AccountManager brandStore;

    /**
     * Created with the object rather than at init, so addCallback can register listeners before
     * the SDK is initialised.
     */
    public ProfileUpdater profileUpdater = new ProfileUpdater();

    /**
     * Read once at init; it decides whether uploads, downloads and re-uploads go to
     * BackgroundActionsService by Intent or straight to backgroundUploader.
     */
    private boolean uploadUsingService;
    /**
     * Built lazily by getMessageBuilder and reset to null by release.
     */
    private OutgoingMessageBuilder messageBuilder;
    private com.evdedex.messaging.background.BackgroundUploader backgroundUploader;
    private boolean structuredContentEnabled;
    /**
     * A single value shared by all brands; startConversation reads its extras, so it must be set
     * before a welcome message can be sent.
     */
    private ConversationFilter conversationViewParams;
    private FormTaskRegistry formRegistry;
    /**
     * Set at the end of initializeSdk and passed into the OutgoingMessageBuilder when that builder
     * is first created.
     */
    private Context appContext;
    private boolean initialized;

    /**
     * Per-category caps read from resources at init and used only by removeOldFiles when trimming
     * stored files.
     */
    private int maxStoredImages;
    private int maxStoredVoiceFiles;
    private int maxStoredDocuments;
    private com.evdedex.infra.utils.ConversationVoicePlayer voicePlayer;
    /**
     * Package-private and replaced or defaulted by setConnectionConfig; AccountManager is built
     * from it in initComponents.
     */
    ClientProperties connectionConfig;

    /**
     * Builds each collaborator fresh, so a second call replaces the stores, socket manager and
     * uploader. The resource flags and file caps are read once here and are not re-read later.
     */
    private void initComponents(Context context) {
        socket = new ConnectionManager(this);
        brandStore = new AccountManager(connectionConfig);
        messageStore = new MessageStore(this);
        conversationStore = new ConversationStore(this);
        dialogStore = new DialogsRepository(this);
        tokenStore = new UserDao();
        agentStore = new FileDao();
        sessionManager = new ReadReceiptManager(this);
        uploadUsingService = ColorResolver.getBoolean(R.bool.upload_photo_using_service);
        backgroundUploader = new com.evdedex.messaging.background.BackgroundUploader(this, context);
        structuredContentEnabled = ColorResolver.getBoolean(R.bool.enable_structured_content);
        formRegistry = new FormTaskRegistry();
        maxStoredImages = ColorResolver.getInt(R.integer.max_number_stored_images);
        maxStoredVoiceFiles = ColorResolver.getInt(R.integer.max_number_stored_voice_files);
        maxStoredDocuments = ColorResolver.getInt(R.integer.max_number_stored_documents);
        voicePlayer = new com.evdedex.infra.utils.ConversationVoicePlayer();
    }

    /**
     * Registers the brand's account, profile, optional view params and connection through
     * initBrand first, so the brand exists in the socket manager before pauseConnection is called
     * for it.
     */
    public void moveToForeground(String brandId, AccountProfile clientProperties, ConversationFilter viewParams) {
        LpLog.debug(TAG, "moveToForeground: brandId = " + brandId);
        initBrand(brandId, clientProperties, viewParams);
        socket.pauseConnection(brandId);
    }

    /**
     * Returns a SendResult only when the precheck fails; otherwise it starts a close without
     * waiting and returns null. The whole conversation is resolved when there is no open active
     * dialog or multi-dialog is off. Only an active dialog with multi-dialog enabled closes just
     * that dialog.
     */
    public SendResult closeDialog(final String brandId) {

        // The brand id is passed as both arguments, so here the connection check is keyed by
        // brandId.
        SendResult result = checkCanSend(brandId, brandId);
        if (result != null) {
            return result;
        }

        DialogRecord dialog = dialogStore.getActiveDialog();
        // Openness is decided by isActive alone; the dialog's state value is not consulted on this
        // path.
        boolean isActiveDialogOpen = dialog != null && dialog.isActive();
        if (!isActiveDialogOpen || !DialogsRepository.isMultiDialogEnabled()) {
            new ResolveConversationCommand(conversationStore, brandId, brandStore.getConsumerUrl(brandId)).execute();
        } else {
            final CloseDialogCommand closeDialog = new CloseDialogCommand(dialogStore, dialog.getConversationId(), brandStore.getConsumerUrl(brandId));
            // Both callback paths set the command's callback back to null once they have run,
            // detaching this anonymous listener.
            closeDialog.setCallback(new ResultCallback<Integer, Exception>() {
                @Override
                public void onSuccess(Integer code) {
                    closeDialog.setCallback(null);
                }

                @Override
                public void onError(Exception e) {
                    // The error message carries the HTTP status code; anything unparsable counts as -1
                    int code;
                    try {
                        code = Integer.parseInt(e.getMessage());
                    } catch (NumberFormatException ignored) {
                        code = -1;
                    }
                    // Only 400 triggers the fallback. A message of "400" parses to 400 and the
                    // whole conversation is resolved; a message such as "timeout" becomes -1, and
                    // the failure is dropped after the callback is cleared.
                    if (code == 400) {
                        LpLog.warnLabeled(TAG, "MULTI_DIALOG_FLOW", "Failed to close dialog due to an error (with code 400), closing the whole conversation.");
                        new ResolveConversationCommand(conversationStore, brandId, brandStore.getConsumerUrl(brandId)).execute();
                    }
                    closeDialog.setCallback(null);
                }
            });
            closeDialog.execute();
        }

        return null;
    }

    /**
     * The builder is created once and cached. Its secure flag comes from whichever brand first has
     * an account here, and later calls return the same builder for any brandId until release nulls
     * it. It returns null while nothing is cached and the brand has no account, so callers that
     * chain build() need the brand registered first.
     */
    OutgoingMessageBuilder getMessageBuilder(String brandId) {
        if (messageBuilder == null) {
            if (brandStore.getAccount(brandId) == null) {
                return null;
            }
            boolean isSecured = brandStore.getAccount(brandId).isSecure();
            messageBuilder = new OutgoingMessageBuilder(appContext, isSecured);
        }

        return messageBuilder;
    }

    public String getToken(String brandId) {
        return tokenStore.getConsumerId(brandId);
    }

    /**
     * A missing conversation counts as closed, so a brand that never started one reads as closed;
     * startConversation relies on this to decide whether to send the welcome message.
     */
    public boolean isConversationClosed(String brandId) {
        ConversationRecord conversation = conversationStore.getConversationByTarget(brandId);
        return (conversation == null || conversation.getState() == ConversationStatus.CLOSE);
    }

    /**
     * Uses the same rule as isConversationClosed, where a missing record counts as closed, but
     * looks the record up by dialog id. The debug line is written only on the closed path and
     * shows "null" when the dialog is missing.
     */
    public boolean isDialogClosed(String dialogId) {
        DialogRecord dialog = dialogStore.getDialog(dialogId);
        boolean isDialogClosed = (dialog == null || dialog.getState() == ConversationStateCompat.CLOSE);

        if (isDialogClosed) {
            String dialogState = dialog == null ? "null" : String.valueOf(dialog.getState());
            LpLog.debug(TAG, "isDialogClosed - dialog (dialogId = " + dialogId + ") does not exists or closed. (dialog = " + dialogState + ")");
        }

        return isDialogClosed;
    }

    /**
     * Acts only on the brand's existing connection entry; unlike moveToForeground it does not run
     * initBrand first.
     */
    public void moveToBackground(String brandId) {
        socket.openConnection(brandId);
    }

    /**
     * Finds the stored form by invitation id, records the submission in the registry, then builds
     * an outgoing message for the brand of the form's dialog. If the builder returns no message,
     * the form is marked ERROR and its chat message is set to ERROR. Otherwise the form is sent
     * and its message is set to SUBMITTED.
     */
    public void submitAgentForm(final String invitationId) {

        ChatForm form = messageStore.formRegistry.getForm(invitationId);
        try {
            JSONObject submitForm = new JSONObject();
            submitForm.put("submissionId", form.getSubmissionId());
            submitForm.put("invitationId", form.getInvitationId());


            // The registry is updated before the message is built, so the submission is recorded
            // even when building the message then fails.
            messageStore.formRegistry.submitForm(form.getInvitationId(), form.getSubmissionId());
            DialogRecord dialog = dialogStore.getDialog(form.getDialogId());

            com.evdedex.infra.utils.OutgoingMessage submitMessage = getMessageBuilder(dialog.getBrandId()).build(submitForm.toString(), false);

            if (submitMessage == null) {
                form.setFormStatus(ChatForm.FormStatus.ERROR);
                // updatePciMessage may still skip this update when the form's dialog is missing or
                // closed.
                updatePciMessage(form.getInvitationId(), form.getDialogId(), ChatMessage.MessageType.AGENT_FORM, ChatMessage.MessageState.ERROR);
            } else {
                // setMaskedText() gets the JSON without the title; setText() then gets the same JSON
                // with formTitle added, e.g. {"submissionId":…,"invitationId":…,"formTitle":…}.
                submitMessage.setMaskedText(submitForm.toString());
                submitForm.put("formTitle", form.getFormTitle());
                submitMessage.setText(submitForm.toString());
                new SendFormCommand(form, submitMessage, this).execute();
                // The message state is set to SUBMITTED right after the send command is started,
                // without waiting for its result.
                updatePciMessage(form.getInvitationId(), form.getDialogId(), ChatMessage.MessageType.AGENT_FORM, ChatMessage.MessageState.SUBMITTED);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resumes the brand's connection when the service starts; onServiceStopped is the counterpart
     * that stops it.
     */
    public void onServiceStarted(String brandId) {
        LpLog.debug(TAG, "serviceStarted: brandId = " + brandId);
        socket.resumeConnection(brandId);
    }

    /**
     * Sends the welcome message when the brand has no open conversation.
     */
    public void startConversation(final String brandId) {
        if (isConversationClosed(brandId)) {
            // conversationViewParams is set only through setConversationViewParams, so the brand
            // must have been initialised with non-null view params before this runs.
            WelcomeMessage extras = conversationViewParams.getExtras();
            final MessageQuerySender messageSender = new MessageQuerySender(Branding.getInstance().getController());
            // The welcome message is sent through the sender, the message store is refreshed, and
            // then the same extras are also passed as JSON to WelcomeMessageHelper.
            messageSender.sendWelcomeMessage(brandId, extras);
            messageStore.refresh();
            WelcomeMessageHelper.send(brandId, extras.toJson(false));
        }
    }

    /**
     * getEncoder and getBackgroundUploader return the same uploader instance.
     */
    public com.evdedex.messaging.background.BackgroundUploader getEncoder() {
        return backgroundUploader;
    }

    public com.evdedex.messaging.background.BackgroundUploader getBackgroundUploader() {
        return backgroundUploader;
    }

    public boolean isStructuredContentEnabled() {
        return structuredContentEnabled;
    }

    public void onServiceStopped(String brandId) {
        LpLog.debug(TAG, "serviceStopped: brandId = " + brandId);
        socket.stopConnection(brandId);
    }

    /**
     * Reads only from the in-process uploader; it does not query BackgroundActionsService.
     */
    public String getInProgressUploadRowIds() {
        LpLog.debug(TAG, "getInProgressUploadMessageRowIdsString: direct call (no service)");
        return backgroundUploader.getUploadsInProgress();
    }

    /**
     * Reports only what setInitialized last stored; initializeSdk does not change this flag.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Wraps the caller's InitStep so that when SdkManager reports init, this controller's
     * components exist before the caller's onInit runs; the account config is forwarded unchanged.
     */
    public void initialize(final Context context, final ConnectionConfig config, final InitStep initStep) {
        SdkManager.instance.init(context, config, new InitStep() {
            @Override
            public AccountConfig getAccountConfig() {
                return initStep.getAccountConfig();
            }

            @Override
            public void onInit() {
                initializeSdk(context, config);
                initStep.onInit();
            }
        });
    }

    /**
     * Runs the checks in this order: socket ready, conversation open, then the store's active
     * dialog. It returns the result of the first check that fails. The dialog checked is the
     * active one, not one looked up by dialogId. On success an URGENT send command is started and
     * null is returned.
     */
    public SendResult sendUrgentMessage(String brandId, String dialogId) {

        SendResult result = checkCanSend(brandId, dialogId);
        if (result != null) {
            return result;
        }

        DialogRecord dialog = dialogStore.getActiveDialog();
        result = checkDialogState(dialog);
        if (result != null) {
            return result;
        }

        // The consumer URL is looked up by dialogId while the command receives brandId;
        // sendNormalMessage builds the same command with NORMAL priority.
        new SendMessageCommand(conversationStore, brandId, brandStore.getConsumerUrl(dialogId), QueuePriority.URGENT).execute();

        return null;
    }

    public FormTaskRegistry getFormRegistry() {
        return formRegistry;
    }

    /**
     * Order matters: the connection config must exist before initComponents, because
     * AccountManager is built from it. The receiver needs the socket made there, and appContext is
     * set last for getMessageBuilder.
     */
    private void initializeSdk(Context context, ConnectionConfig config) {
        LpLog.debug(TAG, "Initializing...");
        setConnectionConfig(config);
        initComponents(context);
        // The connection receiver is registered only after initComponents, because the socket
        // manager it belongs to is created there.
        socket.registerConnectionReceiver();
        registerListener();
        setContext(SdkManager.instance.getContext());
    }

    public ConversationFilter getConversationViewParams() {
        return conversationViewParams;
    }

    /**
     * Refuses with false while a conversation is open. Otherwise it starts three deletions
     * (messages, dialogs, closed conversations) that run independently of one another, and it
     * returns true before any of them has finished. Only the message deletion callback sends
     * BROADCAST_MESSAGES_UPDATED.
     */
    public boolean clearHistory(String brandId) {
        if (conversationStore.isConversationOpen(brandId)) {
            LpLog.warn(TAG, "clearHistory: There is an open conversation. Cannot clear history");
            return false;
        }
        AsyncResult<Integer> messagesResult = messageStore.deleteMessages(brandId);
        messagesResult.setCallback(new AsyncResult.ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                LpLog.debug(TAG, "clearHistory: Removed " + result + " messages");
                com.evdedex.infra.utils.LocalBroadcasts.send("BROADCAST_MESSAGES_UPDATED");
            }
        });

        messagesResult.execute();

        AsyncResult<Integer> dialogsResult = dialogStore.deleteDialogs(brandId);
        dialogsResult.setCallback(new AsyncResult.ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                LpLog.debug(TAG, "clearHistory: Removed " + result + " dialogs");
            }
        });

        dialogsResult.execute();

        // Only closed conversations are deleted here, in line with the open-conversation guard
        // above; clearAllConversationData removes the brand's conversations through a different
        // store call.
        AsyncResult<Integer> conversationsResult = conversationStore.deleteClosedByTarget(brandId);
        conversationsResult.setCallback(new AsyncResult.ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                LpLog.debug(TAG, "clearHistory: Removed " + result + " conversations");
            }
        });

        conversationsResult.execute();
        return true;
    }

    /**
     * Returns null when sending may go ahead. The connection is checked before the conversation,
     * so when both fail the caller gets NO_NETWORK. The connection check uses the second argument
     * and the conversation check uses the first.
     */
    private SendResult checkCanSend(String brandId, String dialogId) {
        if (!socket.isConnectionReady(dialogId)) {
            LpLog.debug(TAG, "Socket is not open");
            return SendResult.NO_NETWORK;
        }

        if (!conversationStore.isConversationOpen(brandId)) {
            LpLog.debug(TAG, "There's no active dialog");
            return SendResult.NOT_ACTIVE;
        }

        return null;
    }

    /**
     * A non-null config always replaces the current properties. A null config keeps what is there
     * and builds default properties only when none exist yet, so initComponents always finds a
     * non-null connectionConfig.
     */
    private void setConnectionConfig(ConnectionConfig config) {
        if (config != null) {
            connectionConfig = new ClientProperties(config.getDomain(), config.getClientInfo());
        } else if (connectionConfig == null) {
            connectionConfig = new ClientProperties();
        }
    }

    /**
     * Creates a new PushListener around this controller and hands it to the shared PushRegistry;
     * initializeSdk calls this after the socket receiver is registered.
     */
    protected void registerListener() {
        PushRegistry.getInstance().register(new PushListener(this));
    }

    /**
     * Registers the brand, then asks the socket manager to update its connection with the two
     * flags unchanged. connect passes false for both; clearToken passes true for both with null
     * view params, which leaves the stored params as they were.
     */
    public void connectBrand(String brandId, AccountProfile clientProperties, ConversationFilter viewParams, boolean clearToken, boolean closeConversation) {
        initBrand(brandId, clientProperties, viewParams);
        LpLog.debug(TAG, "Connecting to brand " + brandId);
        socket.updateConnection(brandId, clearToken, closeConversation);

    }

    public com.evdedex.infra.utils.ConversationVoicePlayer getVoicePlayer() {
        return voicePlayer;
    }

    /**
     * Drops all cached stores and the connection config. messageBuilder is nulled so the next
     * getMessageBuilder rebuilds it with the current account's secure flag.
     */
    public void release() {
        // Clears the stores, tokens, accounts, sockets and connection config, then the shared
        // caches and voice playback; connectionConfig is dereferenced here, so release expects
        // initializeSdk to have run.
        conversationStore.clearAll();
        dialogStore.clearAll();
        messageStore.clearAll();
        tokenStore.clearConsumerIds();
        brandStore.clearAll();
        socket.clearAll();
        connectionConfig.clearAll();
        com.evdedex.infra.utils.SharedCaches.clear();
        voicePlayer.stopAll();
        messageBuilder = null;
    }

    public boolean isSdkReady() {
        return SdkManager.instance.isRunning();
    }

    /**
     * Null viewParams leave the stored view params in place. A non-null value replaces them, and
     * because there is a single field the new value applies to every brand.
     */
    protected void initBrand(String brandId, AccountProfile clientProperties, ConversationFilter viewParams) {
        LpLog.debug(TAG, "Init brand " + brandId);
        brandStore.addAccount(brandId);
        brandStore.setAccountProfile(brandId, clientProperties);
        if (viewParams != null) {
            setConversationViewParams(viewParams);
        }
        socket.addConnection(brandId);
    }

    public void connect(String brandId, AccountProfile clientProperties, ConversationFilter filter) {
        connectBrand(brandId, clientProperties, filter, false, false);
    }

    /**
     * Stops all voice playback before applying the new limit to the brand's connection.
     */
    public void updateTimeout(String brandId, long timeout) {
        Branding.getInstance().getController().getVoicePlayer().getPlayer().stopAll();
        socket.setConnectionLimit(brandId, timeout);
    }

    /**
     * Builds the outgoing message from the submission token and passes it, with the form details,
     * to SubmitFormCommand. getMessageBuilder returns null when no builder exists yet and the
     * brand has no account, so the brand must be registered before this is called.
     */
    public void submitForm(String invitationId, final String brandId,
                           String requestSubmissionToken,
                           final String dialogId, String formTitle,
                           String lastStep, String lastStepReason,
                           String formStatus) {

        com.evdedex.infra.utils.OutgoingMessage messageHelper = getMessageBuilder(brandId).build(requestSubmissionToken, true);
        new SubmitFormCommand(this, invitationId, brandId, messageHelper, dialogId, formTitle, lastStep, lastStepReason, formStatus).execute();
    }

    /**
     * Runs the same checks in the same order as sendUrgentMessage, but the command is queued with
     * NORMAL priority.
     */
    public SendResult sendNormalMessage(String brandId, String dialogId) {

        SendResult result = checkCanSend(brandId, dialogId);
        if (result != null) {
            return result;
        }

        DialogRecord dialog = dialogStore.getActiveDialog();
        result = checkDialogState(dialog);
        if (result != null) {
            return result;
        }

        new SendMessageCommand(conversationStore, brandId, brandStore.getConsumerUrl(dialogId), QueuePriority.NORMAL).execute();

        return null;
    }

    /**
     * Wraps the raw response text and hands it, together with the holder, to ConversationCommand
     * for the given dialog and brand.
     */
    public void sendFormResponse(String dialogId, String brandId, String message, JsonArrayHolder holder) {
        com.evdedex.infra.utils.OutgoingMessage um = getMessageBuilder(brandId).build(message, true);
        new ConversationCommand(this, dialogId, brandId, um, holder).execute();
    }

    /**
     * Builds an outgoing message whose text is the dialogId and returns it without sending.
     */
    public com.evdedex.infra.utils.OutgoingMessage getUserInfo(String brandId, final String dialogId) {
        com.evdedex.infra.utils.OutgoingMessage um = getMessageBuilder(brandId).build(dialogId, true);
        return um;
    }

    /**
     * Delegates with -1 as the original message time.
     */
    public int resendMessage(String brandId, String dialogId, ChatMessage.MessageType type) {
        return resendMessageAt(brandId, dialogId, -1, type);
    }

    /**
     * Looks only at the active dialog and skips the socket and conversation checks, so true does
     * not mean sendNormalMessage will succeed.
     */
    public boolean canSendMessage() {
        return checkDialogState(dialogStore.getActiveDialog()) == null;
    }

    /**
     * Returns a string resource id when the resend is refused (closed or missing dialog, or masked
     * message type). It returns -1 once the asynchronous lookup has started, so -1 means accepted,
     * not sent. Image and voice messages go through reUploadImage, URL messages through
     * UrlMessageCommand, and every other type through DialogCommand.
     */
    public int resendMessageAt(final String brandId, final String dialogId, final long originalMessageTime, final ChatMessage.MessageType type) {

        // check if resend is available according to conversation status
        if (isDialogClosed(dialogId)) {
            LpLog.info(TAG, "Resend message- conversation does not exists or closed.");
            return R.string.lp_resend_failed_conversation_closed;
        }

        // check if this is a masked message , if so resend is not available
        if (ChatMessage.MessageType.isMasked(type)) {
            LpLog.info(TAG, "Resend message- message is masked, resend is not available.");
            return R.string.lp_resend_failed_masked_message;
        }

        AsyncResult<ChatMessage> asyncResult = messageStore.findMessage(brandId);
        asyncResult.setCallback(new AsyncResult.ResultCallback<ChatMessage>() {
            @Override
            public void onResult(ChatMessage message) {
                // The dialog is fetched synchronously inside the callback through getResult; when
                // no message is found, nothing is resent and nothing is reported back.
                DialogRecord dialog = (DialogRecord) dialogStore.getDialogAsync(dialogId).getResult();
                if (message != null) {
                    String text = message.getMessageText();
                    if (type == ChatMessage.MessageType.CONSUMER_IMAGE) {
                        reUploadImage(com.evdedex.messaging.background.g.UploadFileType.JPG, dialog.getBrandId(), dialog.getConsumerId(), brandId, text, message.getTimestamp(), originalMessageTime);
                    } else if (type == ChatMessage.MessageType.CONSUMER_VOICE) {
                        reUploadImage(com.evdedex.messaging.background.g.UploadFileType.VOICE, dialog.getBrandId(), dialog.getConsumerId(), brandId, text, message.getTimestamp(), originalMessageTime);
                    } else if (type == ChatMessage.MessageType.CONSUMER_URL) {
                        com.evdedex.infra.utils.OutgoingMessage um = getMessageBuilder(dialog.getBrandId()).build(text, true);
                        new UrlMessageCommand(ConversationController.this, brandId, dialog.getConsumerId(), dialog.getBrandId(), um).execute();
                    } else {
                        com.evdedex.infra.utils.OutgoingMessage um = getMessageBuilder(dialog.getBrandId()).build(text, true);
                        new DialogCommand(ConversationController.this, brandId, dialog.getConsumerId(), dialog.getBrandId(), um).execute();
                    }
                }

            }
        });
        asyncResult.execute();

        return -1;

    }

    /**
     * Deletes all messages, dialogs and conversations of the brand, one after the other.
     *
     * @param brandId
     */
    public void clearAllConversationData(final String brandId) {

        LpLog.debug(TAG, "clearAllConversationData");

        // Each deletion starts inside the previous one's callback, so messages are removed before
        // dialogs and dialogs before conversations. Each in-memory store is cleared right after
        // its rows are deleted.
        final AsyncResult<Integer> deleteMessagesByBrandId = messageStore.deleteAllMessages(brandId);
        deleteMessagesByBrandId.setCallback(new AsyncResult.ResultCallback<Integer>() {
            @Override
            public void onResult(Integer deletedMessagesCount) {

                messageStore.clearAll();

                final AsyncResult<Integer> deleteDialogsByBrandId = dialogStore.deleteAllDialogs(brandId);
                deleteDialogsByBrandId.setCallback(new AsyncResult.ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer deletedDialogCount) {

                        dialogStore.clearAll();

                        final AsyncResult<Integer> deleteConversationsByBrandId = conversationStore.deleteConversationsForTarget(brandId);
                        deleteConversationsByBrandId.setCallback(new AsyncResult.ResultCallback<Integer>() {
                            @Override
                            public void onResult(Integer deletedConversationCount) {

                                conversationStore.clearAll();
                            }
                        });
                        deleteConversationsByBrandId.execute();
                    }
                });
                deleteDialogsByBrandId.execute();
            }
        });
        deleteMessagesByBrandId.execute();


    }

    /**
     * Chooses the path from uploadUsingService. Without the service, the in-process uploader
     * re-sends and the outcome is only logged. With it, action type 3 is sent to
     * BackgroundActionsService. Unlike startUploadPhoto, a failed direct re-upload shows no toast.
     */
    private void reUploadImage(com.evdedex.messaging.background.g.UploadFileType type, String accountId, String targetId, final String eventid,
                               String fileName, final long timeStampMessage, final long fileRowId) {

        Context context = SdkManager.instance.getContext();

        if (!uploadUsingService) {
            LpLog.debug(TAG, "reSendImageMessage: re-uploading photo without a service");
            backgroundUploader.reUpload(type, accountId, targetId, fileName, eventid, timeStampMessage, fileRowId, new com.evdedex.messaging.background.BackgroundUploader.UploadCallback() {
                @Override
                public void onSuccess() {
                    LpLog.debug(TAG, "onDoneUpload!");
                }

                @Override
                public void onFailure(Throwable th) {
                    LpLog.debug(TAG, "onFailedUpload! " + th.getMessage());

                }
            });
        } else {
            //Re-Upload with Service
            LpLog.debug(TAG, "reSendImageMessage: re-uploading photo using a service");

            final Intent serviceIntent = new Intent(context, BackgroundActionsService.class);

            serviceIntent.putExtra("extra_action_type", 3);
            // The file type is sent as its enum ordinal, so the service has to read the same enum
            // order; reordering UploadFileType constants would change the type it receives.
            serviceIntent.putExtra("extra_file_type", type.ordinal());

            serviceIntent.putExtra("service_extra_brand_id", accountId);
            serviceIntent.putExtra("service_extra_target_id", targetId);
            serviceIntent.putExtra("service_extra_message", fileName);
            serviceIntent.putExtra("service_extra_event_id", eventid);
            serviceIntent.putExtra("extra_original_message_time", timeStampMessage);
            serviceIntent.putExtra("service_extra_file_row_id", fileRowId);


            context.startService(serviceIntent);
        }
    }


    /**
     * Action type 1 marks a new upload for the service. In direct mode a failure posts a toast to
     * the main handler, because Android shows Toasts from the UI thread.
     */
    public void startUploadPhoto(com.evdedex.messaging.background.g.UploadFileType type, final String brandId, String targetId, String imagePath, String caption, boolean isPhotoCam) {

        Context context = SdkManager.instance.getContext();

        if (uploadUsingService) {
            LpLog.debug(TAG, "startUploadPhoto: uploading photo using a service");

            final Intent serviceIntent = new Intent(context, BackgroundActionsService.class);

            // The service tells re-upload (3), upload (1) and download (2) apart only by this
            // integer, so the three methods have to keep these values distinct.
            serviceIntent.putExtra("extra_action_type", 1);
            serviceIntent.putExtra("extra_file_type", type.ordinal());

            serviceIntent.putExtra("service_extra_brand_id", brandId);
            serviceIntent.putExtra("service_extra_target_id", targetId);
            serviceIntent.putExtra("service_extra_file_uri", imagePath);
            serviceIntent.putExtra("service_extra_file_caption", caption);
            serviceIntent.putExtra("service_extra_image_from_camera", isPhotoCam);

            context.startService(serviceIntent);

        } else {
            LpLog.debug(TAG, "startUploadPhoto: uploading photo without a service");
            backgroundUploader.startUpload(type, brandId, targetId, imagePath, caption, isPhotoCam, new com.evdedex.messaging.background.BackgroundUploader.UploadCallback() {
                @Override
                public void onSuccess() {
                    LpLog.debug(TAG, "onDoneUpload!");
                }

                @Override
                public void onFailure(Throwable th) {
                    LpLog.debug(TAG, "onFailedUpload! " + th.getMessage());

                    //Display toast to notify user that upload failed
                    SdkManager.instance.getMainHandler().post(() ->
                    {
                        Context innerContext = SdkManager.instance.getContext();
                        Toast.makeText(innerContext, R.string.lp_failed_upload_toast_message, Toast.LENGTH_LONG).show();
                    });

                }

            });
        }
    }

    /**
     * Uses the same service-or-direct choice as startUploadPhoto with action type 2 and the
     * message and file row ids. A direct download failure also posts a toast on the main thread.
     */
    public void startDownloadPhoto(com.evdedex.messaging.background.g.UploadFileType fileType, String brandId, String targetId, String fileRelativePath, long messageRowId, long fileRowId, String conversationId) {

        Context context = SdkManager.instance.getContext();

        if (uploadUsingService) {
            LpLog.debug(TAG, "startUploadPhoto: uploading photo using a service");

            final Intent serviceIntent = new Intent(context, BackgroundActionsService.class);

            serviceIntent.putExtra("extra_action_type", 2);
            serviceIntent.putExtra("extra_file_type", fileType.ordinal());

            serviceIntent.putExtra("service_extra_brand_id", brandId);
            serviceIntent.putExtra("service_extra_target_id", targetId);
            serviceIntent.putExtra("service_extra_file_uri", fileRelativePath);
            serviceIntent.putExtra("service_extra_file_row_id", fileRowId);
            serviceIntent.putExtra("service_extra_message_row_id", messageRowId);
            serviceIntent.putExtra("extra_conversation_id", conversationId);

            context.startService(serviceIntent);

        } else {
            backgroundUploader.startDownload(fileType, brandId, targetId, fileRelativePath, messageRowId, fileRowId, conversationId, new com.evdedex.messaging.background.BackgroundUploader.DownloadCallback() {

                @Override
                public void onSuccess() {
                    LpLog.debug(TAG, "onDoneDownload!");
                }

                @Override
                public void onFailure(Throwable th) {
                    LpLog.debug(TAG, "onFailedDownload! " + th.getMessage());

                    SdkManager.instance.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Context context = SdkManager.instance.getContext();
                            Toast.makeText(context, R.string.lp_failed_download_toast_message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Needs the active dialog for its conversation id; with no active dialog, the form is marked
     * ERROR both on the object and in the message store. On success the token key and value are
     * stored on the form, and its URL is built and broadcast with the invitation id and title. On
     * error the form is marked ERROR in the same two places.
     */
    public void generateUploadToken(String domain, String brandId, final String invitationId) {
        DialogRecord dialog = dialogStore.getActiveDialog();
        if (dialog == null) {
            LpLog.error(TAG, "Failed to generate upload token, there's no active dialog!");
            Branding.getInstance().getController().messageStore.formRegistry.getForm(invitationId).setFormStatus(ChatForm.FormStatus.ERROR);
            Branding.getInstance().getController().messageStore.updateFormStatus(Branding.getInstance().getController().messageStore.formRegistry.getForm(invitationId), MessageStatus.ERROR);

        } else {
            GenUploadTokenCommand command = new GenUploadTokenCommand(brandStore.getConsumerUrl(brandId), domain, dialog.getConversationId(), invitationId, new ResultCallback<TokenResponse.Data.Token, Throwable>() {
                @Override
                public void onSuccess(TokenResponse.Data.Token token) {
                    messageStore.formRegistry.updateForm(invitationId, token.key, token.value);
                    ChatForm form = messageStore.formRegistry.getForm(invitationId);

                    // The form is looked up after updateForm; if it is missing from the registry,
                    // this only logs and no URL is broadcast.
                    if (form == null) {
                        LpLog.debug(TAG, "no form was found ");
                        return;
                    }
                    String url = form.buildUrl();
                    LpLog.debug(TAG, "url = " + url);
                    Bundle params = new Bundle();
                    params.putString("url", url);
                    params.putString("invitation_id", invitationId);
                    params.putString("form_title", form.getFormTitle());
                    LpLog.debug(TAG, "Sending PCI update invitationId = " + invitationId + " form title : " + form.getFormTitle());
                    com.evdedex.infra.utils.LocalBroadcasts.send("BROADCAST_UPDATE_FORM_URL", params);
                }

                @Override
                public void onError(Throwable e) {
                    LpLog.warn(TAG, "an error during generating OTK");
                    Branding.getInstance().getController().messageStore.formRegistry.getForm(invitationId).setFormStatus(ChatForm.FormStatus.ERROR);
                    Branding.getInstance().getController().messageStore.updateFormStatus(Branding.getInstance().getController().messageStore.formRegistry.getForm(invitationId), MessageStatus.ERROR);

                }
            });
            command.execute();
        }
    }

    /**
     * Returns quietly when the form is unknown or its dialog is missing or closed, using the same
     * closed test as isDialogClosed. Otherwise only the message carrying the form's event id is
     * moved to the new state.
     */
    public void updatePciMessage(final String invitationId, final String dialogId, ChatMessage.MessageType messageType, ChatMessage.MessageState state) {
        ChatForm form = messageStore.formRegistry.getForm(invitationId);
        if (form == null) {
            LpLog.info(TAG, "pci update message- form does not exists or closed.");
            return;
        }
        DialogRecord dialog = dialogStore.getDialog(dialogId);
        boolean isDialogClosed = (dialog == null || dialog.getState() == ConversationStateCompat.CLOSE);
        if (isDialogClosed) {
            LpLog.info(TAG, "pci update message- dialog does not exists or closed.");
            return;
        }
        ArrayList<String> eventId = new ArrayList<>();
        eventId.add(form.getEventId());
        LpLog.info(TAG, "pci update message- with eventID " + form.getEventId() + " to state: " + state);
        messageStore.updateMessages(eventId, form.getOwnerId(), form.getDialogId(), state);

    }

    /**
     * Trims the brand's stored files in three categories, passing each its own cap read at init
     * together with that category's extension list.
     */
    public void removeOldFiles(Context context, String brandID, String conversationID) {
        LpLog.debug(TAG, "removeMultipleOlderFiles without service");
        backgroundUploader.trimStoredFiles(brandID, maxStoredImages, com.evdedex.messaging.background.g.FileExtensions.imagesSqlList());
        backgroundUploader.trimStoredFiles(brandID, maxStoredVoiceFiles, com.evdedex.messaging.background.g.FileExtensions.voiceSqlList());
        backgroundUploader.trimStoredFiles(brandID, maxStoredDocuments, com.evdedex.messaging.background.g.FileExtensions.documentsSqlList());
    }

    /**
     * Passes the names, user id and profile to RegisterPusherCommand, which reports through the
     * given callback.
     */
    public void setCustomerInfo(String firstName, String lastName, String userId, final AccountProfile clientProperties, ResultCallback<Void, Exception> callback) {
        new RegisterPusherCommand(this, firstName, lastName, userId, clientProperties, callback).execute();

    }

    /**
     * Reconnects the brand with its token cleared.
     *
     * @param brandId brand's id to clear token from
     */
    public void clearToken(final String brandId, final AccountProfile clientProperties) {
        LpLog.debug(TAG, "updateTokenInBackground: Clearing token from account");
        connectBrand(brandId, clientProperties, null, true, true);
    }

    /**
     * forceConnect is passed straight to UpdateTokenCommand; initializeWithCallback calls this
     * with true before reporting init complete.
     */
    public void updateToken(String brandId, String domain, ResultCallback<Void, Exception> callback, boolean forceConnect) {
        new UpdateTokenCommand(brandStore, tokenStore, brandId, domain, callback, forceConnect).execute();
    }

    @Override
    public SendResult sendChatState(String brandId, String dialogId, ChatState type) {
        SendResult result = checkCanSend(brandId, dialogId);
        if (result != null) {
            return result;
        }

        new SendChatStateCommand(dialogStore, brandId, brandStore.getConsumerUrl(dialogId), type).execute();
        return null;
    }

    /**
     * Null means the dialog may receive messages. A missing or inactive dialog gives NOT_ACTIVE,
     * and an active POST_SURVEY dialog gives POST_SURVEY_IN_PROGRESS.
     */
    private SendResult checkDialogState(DialogRecord dialog) {
        SendResult result = null;
        boolean isActiveDialogOpen = dialog != null && dialog.isActive();
        if (!isActiveDialogOpen) {
            result = SendResult.NOT_ACTIVE;
        } else if (dialog.getDialogType() == DialogType.POST_SURVEY) {
            result = SendResult.POST_SURVEY_IN_PROGRESS;
        }
        return result;
    }

    /**
     * The consumer URL comes from brandId, while accountId, the numeric dialogId and the score are
     * given to the event command.
     */
    public void sendRating(final String brandId, final String accountId, final int dialogId, final int score) {
        new SendEventCommand(brandStore.getConsumerUrl(brandId), accountId, dialogId, score).execute();
    }

    public void sendAgentProfile(String accountId, MessageCopy agentProfile) {
        SendAgentProfileCommand command = new SendAgentProfileCommand(this, accountId, agentProfile);
        command.execute();
    }

    public void addCallback(SdkCallback callback) {
        this.profileUpdater.addCallback(callback);
    }

    /**
     * Reports true when the store returns an active conversation for the account and false when
     * the result is null; this method never calls the callback's error side.
     */
    public void checkConversationExists(String accountId, final ResultCallback<Boolean, Exception> callback) {
        AsyncResult<ConversationRecord> asyncResult = conversationStore.getActiveConversation(accountId);
        asyncResult.setPostQueryUi(new AsyncResult.ResultCallback<ConversationRecord>() {
            @Override
            public void onResult(ConversationRecord result) {
                boolean doexist = result != null;
                callback.onSuccess(doexist);
            }
        });
        asyncResult.execute();
    }

    /**
     * Does nothing until SdkManager has a context. The update is broadcast when the resource flag
     * allows updates for closed conversations or when the conversation exists. A null profile is
     * broadcast as null, not as an empty AgentProfile.
     */
    public void sendAgentProfileUpdate(MessageCopy newAgentProfile, boolean conversationExists) {
        if (SdkManager.instance.getContext() == null) {
            return;
        }
        if (ColorResolver.getBoolean(R.bool.send_agent_profile_updates_when_conversation_closed) || conversationExists) {
            AgentProfile agentProfile = null;
            if (newAgentProfile != null) {
                agentProfile = new AgentProfile();
                agentProfile.firstName = newAgentProfile.getFirstName();
                agentProfile.lastName = newAgentProfile.getLastName();
                agentProfile.avatarUrl = newAgentProfile.getAvatarUrl();
                agentProfile.title = newAgentProfile.getTitle();
                agentProfile.description = newAgentProfile.getDescription();

            }
            profileUpdater.broadcast(agentProfile);
        }
    }

    /**
     * Performs the shutdown teardown. The callback is handed, wrapped, to closeAllConnections, and
     * the read-receipt manager, the message and dialog stores and the conversation timers are
     * stopped as soon as that call returns, not when the callback fires.
     */
    private void addListener(final VoidCallback callback) {
        VoidCallback wrapper = new VoidCallback() {
            @Override
            public void onComplete() {
                callback.onComplete();
            }
        };
        socket.closeAllConnections(wrapper);

        sessionManager.stop();
        messageStore.onShutdown();
        dialogStore.onShutdown();
        conversationStore.stopAllConversationTimers();
    }

    /**
     * Bridges the caller's ShutdownStep into SdkManager. Init completes only after the caller's
     * init and a forced token update both succeed, and either failure is passed to the SDK's
     * callback. onInit builds components before the caller's onInit, onShutdown lets the caller
     * act before release, and shutdown runs the caller's shutdown before the teardown in
     * addListener.
     */
    public void initializeWithCallback(final Context context, final ConnectionConfig config, final ShutdownStep shutdownStep) {
        SdkManager.instance.initWithListener(context, config, new ShutdownStep() {
            @Override
            public void init(final InitCallback callback) {

                shutdownStep.init(new InitCallback() {
                    @Override
                    public void onComplete() {
                        // Update the token before reporting readiness
                        updateToken(config.getBrandId(), config.getDomain(), new ResultCallback<Void, Exception>() {
                            @Override
                            public void onSuccess(Void result) {
                                callback.onComplete();
                            }

                            @Override
                            public void onError(Exception error) {
                                callback.onError(error);
                            }
                        }, true);
                    }

                    @Override
                    public void onError(Exception error) {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onInit() {
                initializeSdk(context, config);
                shutdownStep.onInit();
            }

            @Override
            public void onShutdown() {
                shutdownStep.onShutdown();
                release();
            }

            @Override
            public AccountInfo getAccountInfo() {
                return shutdownStep.getAccountInfo();
            }

            @Override
            public void shutdown(VoidCallback callback) {
                shutdownStep.shutdown(new VoidCallback() {
                    @Override
                    public void onComplete() {
                        addListener(callback);
                    }
                });
            }
        });
    }

    /**
     * Answers from the socket manager's view of the brand's connection.
     */
    @Override
    public boolean isConnected(String brandId) {
        return socket.isConnectionActive(brandId);
    }

    /**
     * devkey is used both to look up the consumer URL and as the command's own account argument.
     */
    public void sendTypedMessage(String devkey, String conversationId, String message, int type, MessageStatus status, JsonArrayHolder holder) {
        new SendTypedMessageCommand(brandStore.getConsumerUrl(devkey), devkey, conversationId, message, type, status, holder).execute();
    }

    /**
     * One field shared by all brands; every call from initBrand with non-null params overwrites
     * it.
     */
    public void setConversationViewParams(ConversationFilter conversationViewParams) {
        LpLog.debug(TAG, "Setting conversation view params : " + conversationViewParams);
        this.conversationViewParams = conversationViewParams;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setContext(Context context) {
        this.appContext = context;
    }

}
