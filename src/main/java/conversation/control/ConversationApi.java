package conversation.control;

import app.chat.model.state.ChatState;

/**
 * The messaging calls the chat screen makes.
 */
public interface ConversationApi {
    SendResult sendChatState(String brandId, String dialogId, ChatState state);

    boolean isConnected(String brandId);
}
