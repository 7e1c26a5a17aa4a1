/*
 * Resolves a consumer's open conversation, either locally or through the server, and does nothing
 * unless the store reports the conversation open. With setCloseDialog(true), it closes the
 * conversation in the ConversationStore as closed by the consumer, loads its dialogs and writes
 * back the closed ones, then reports an empty success. Otherwise it enqueues a
 * ResolveConversationRequest on PushRegistry and passes the callback through. setCloseDialog and
 * setCallback must be called before execute to take effect.
 */
package chat.command;

import app.chat.model2.ConversationData;
import app.chat.model2.ConversationRecord;
import app.chat.model2.ConversationStore;
import app.chat.model2.DialogRecord;
import app.logging.LpLog;
import app.messaging.requests2.ResolveConversationRequest;
import app.sdk.core.network.socket.PushRegistry;
import sdk.core.async.AsyncResult;
import chat.model.CloseReason;
import conversation.control.Branding;
import sdk.core.ResultCallback;
import sdk.core.Task;

import java.util.ArrayList;

public class ResolveConversationCommand implements Task {

    private static final String TAG = "m";

    private final ConversationStore repository;
    private String consumerId;
    private boolean closeDialog = false;
    private ResultCallback<String, Throwable> callback;
    private String conversationId;

    /**
     * The second argument is stored as conversationId and the third as consumerId, and execute
     * uses them in those roles.
     */
    public ResolveConversationCommand(ConversationStore dataFeed, String consumerId, String accountId) {
        this.repository = dataFeed;
        this.consumerId = accountId;
        this.conversationId = consumerId;
    }

    @Override
    public void execute() {

        if (!repository.isConversationOpen(conversationId)) {
            LpLog.warn(TAG, "No open conversation found. aborting resolve conversation command");
            return;
        }

        ConversationRecord conversation = repository.getConversation(conversationId);

        if (closeDialog) {
            final ConversationData conversationData = new ConversationData(conversationId, conversation);

            conversationData.closeReason = CloseReason.CONSUMER;
            conversationData.endTimestamp = System.currentTimeMillis();
            // Only the runnable below fills this list and the result callback reads it, so the
            // loop there sees only the dialogs the runnable has already added.
            final ArrayList<DialogRecord> dialogs = new ArrayList<>();

            AsyncResult<ConversationRecord> result = repository.closeConversation(conversationData, false);
            result.addRunnable(new Runnable() {
                @Override
                public void run() {
                    ArrayList<DialogRecord> list = Branding.getInstance().getController().dialogStore.queryDialogs(conversationData.conversationId).getResult();
                    dialogs.addAll(list);
                    conversationData.setDialogs(dialogs);
                }
            });
            result.setCallback(new AsyncResult.ResultCallback<ConversationRecord>() {
                @Override
                public void onResult(ConversationRecord result) {
                    if (result != null) {
                        // Only dialogs that are already closed are written back, using the closed
                        // conversation's data; a null close result skips this loop but still
                        // reports success.
                        for (DialogRecord dialog : dialogs) {
                            if (dialog.isClosed()) {
                                DialogRecord updatedDialog = Branding.getInstance().getController().dialogStore.updateDialog(conversationData, dialog, false).getResult();
                                LpLog.debug(TAG, "Updating closed dialog. " + updatedDialog.getDialogId());
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess("");
                    }
                }
            });
            result.execute();

        } else {
            // Unlike the local path, the callback is handed to the request as it is, even when
            // null.
            ResolveConversationRequest cap = new ResolveConversationRequest(consumerId, conversation.getConversationId());
            cap.setCallback(callback);

            PushRegistry.getInstance().enqueue(cap);
        }

    }

    public void setCloseDialog(boolean closeDialog) {
        this.closeDialog = closeDialog;
    }

    public void setCallback(ResultCallback<String, Throwable> callback) {
        this.callback = callback;
    }
}
