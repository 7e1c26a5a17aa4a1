/*
 * Closes the conversation's active dialog by enqueuing a CloseDialogRequest built from the
 * consumer and dialog ids of the active DialogRecord. setCallback must come before execute,
 * because execute hands the callback to the request.
 */
package chat.sdk.conversation.command;

import app.chat.model2.DialogRecord;
import app.chat.model2.DialogsRepository;
import app.messaging.requests2.CloseDialogRequest;
import app.sdk.core.network.socket.PushRegistry;
import sdk.core.ResultCallback;
import sdk.core.Task;

/**
 * Closes the active dialog of a conversation; the server's code goes to the callback.
 */
public class CloseDialogCommand implements Task {
    private final DialogsRepository dialogs;
    private final String conversationId;
    private final String socketUrl;
    private ResultCallback<Integer, Exception> callback;

    public CloseDialogCommand(DialogsRepository dialogs, String conversationId, String socketUrl) {
        this.dialogs = dialogs;
        this.conversationId = conversationId;
        this.socketUrl = socketUrl;
    }

    public void setCallback(ResultCallback<Integer, Exception> callback) {
        this.callback = callback;
    }

    @Override
    public void execute() {
        DialogRecord dialog = dialogs.getActiveDialog();
        // With no active dialog, nothing is sent and the callback, if one is set, gets an error at
        // once.
        if (dialog == null) {
            if (callback != null) {
                callback.onError(new Exception("no active dialog"));
            }
            return;
        }
        CloseDialogRequest request = new CloseDialogRequest(socketUrl, conversationId, dialog.getConsumerId(), dialog.getDialogId());
        // The callback is handed over as it is, null included.
        request.setCloseCallback(callback);
        PushRegistry.getInstance().enqueue(request);
    }
}
