/*
 * Publishes a chat state for the active dialog through the push socket. It uses the conversation
 * and dialog ids of the DialogRecord that is current when execute runs, not when the command is
 * built.
 */
package chat.sdk.conversation.command;

import app.chat.model.state.ChatState;
import app.chat.model2.DialogRecord;
import app.chat.model2.DialogsRepository;
import app.messaging.requests2.PublishChatStateRequest;
import app.sdk.core.network.socket.PushRegistry;
import sdk.core.Task;

/**
 * Sends the consumer's chat state (typing and so on) in the active dialog.
 */
public class SendChatStateCommand implements Task {
    private final DialogsRepository dialogs;
    private final String brandId;
    private final String socketUrl;
    private final ChatState state;

    public SendChatStateCommand(DialogsRepository dialogs, String brandId, String socketUrl, ChatState state) {
        this.dialogs = dialogs;
        this.brandId = brandId;
        this.socketUrl = socketUrl;
        this.state = state;
    }

    @Override
    public void execute() {
        DialogRecord dialog = dialogs.getActiveDialog();
        // Without an active dialog the state is dropped silently; no error is reported.
        if (dialog != null) {
            PushRegistry.getInstance().enqueue(new PublishChatStateRequest(socketUrl, dialog.getConversationId(), dialog.getDialogId(), state));
        }
    }
}
