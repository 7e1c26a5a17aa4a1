/*
 * Sends the given MessageCopy profile as a StoreUpdateRequest for the active dialog's
 * conversation. The request is addressed to the consumer socket URL of brandId and carries the
 * controller's tokenStore.
 */
package chat.sdk.conversation.command;

import app.chat.model2.DialogRecord;
import app.chat.model2.MessageCopy;
import app.messaging.requests2.StoreUpdateRequest;
import app.sdk.core.network.socket.PushRegistry;
import conversation.control.ConversationController;
import sdk.core.Task;

/**
 * Stores the consumer's profile on the server (and locally once the server accepted it).
 */
public class SendAgentProfileCommand implements Task {
    private final ConversationController controller;
    private final String brandId;
    private final MessageCopy profile;

    public SendAgentProfileCommand(ConversationController controller, String brandId, MessageCopy profile) {
        this.controller = controller;
        this.brandId = brandId;
        this.profile = profile;
    }

    @Override
    public void execute() {
        DialogRecord dialog = controller.dialogStore.getActiveDialog();
        // A missing active dialog and a dialog without a conversation id end the same way: execute
        // returns without sending anything and without reporting an error.
        String conversationId = dialog != null ? dialog.getConversationId() : null;
        if (conversationId == null) {
            return;
        }
        PushRegistry.getInstance().enqueue(new StoreUpdateRequest(controller.tokenStore, controller.brandStore.getConsumerUrl(brandId), conversationId, profile));
    }
}
