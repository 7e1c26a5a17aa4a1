/*
 * Looks up the conversation kept for brandId and enqueues a ChangeTtrRequest that asks for the
 * given QueuePriority on that conversation.
 */
package chat.sdk.conversation.command;

import app.chat.model2.ConversationRecord;
import app.chat.model2.ConversationStore;
import app.messaging.requests2.ChangeTtrRequest;
import app.sdk.core.network.socket.PushRegistry;
import chat.model.QueuePriority;
import sdk.core.Task;

/**
 * Asks for the brand's open conversation to be answered with the given urgency (TTR).
 */
public class SendMessageCommand implements Task {
    private final ConversationStore conversations;
    private final String brandId;
    private final String socketUrl;
    private final QueuePriority priority;

    public SendMessageCommand(ConversationStore conversations, String brandId, String socketUrl, QueuePriority priority) {
        this.conversations = conversations;
        this.brandId = brandId;
        this.socketUrl = socketUrl;
        this.priority = priority;
    }

    @Override
    public void execute() {
        // The lookup happens at execute time, so a conversation stored after the command was built
        // is still found.
        ConversationRecord conversation = conversations.getConversationByTarget(brandId);
        // If the brand has no conversation, nothing is sent and no error is raised.
        if (conversation != null) {
            PushRegistry.getInstance().enqueue(new ChangeTtrRequest(socketUrl, conversation.getConversationId(), priority, 0));
        }
    }
}
