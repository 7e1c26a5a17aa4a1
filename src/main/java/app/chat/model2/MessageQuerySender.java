package app.chat.model2;

import android.text.TextUtils;

import app.chat.event.Participant;
import app.chat.model.WelcomeMessage;
import app.messaging.requests2.GetUserProfileRequest;
import app.sdk.core.network.socket.PushRegistry;
import com.evdedex.infra.utils.f_2;
import conversation.control.ConversationController;

/**
 * Brings local conversation data up to date: the welcome message, the participants' profiles
 * and the views after a sent message.
 */
public class MessageQuerySender {
    private final ConversationController controller;

    public MessageQuerySender(ConversationController controller) {
        this.controller = controller;
    }

    /**
     * Refreshes the views once a message of the brand went out.
     */
    public static void sendQuery(ConversationController controller, String brandId) {
        controller.messageStore.refresh();
    }

    /**
     * Stores the brand's welcome text as the first message shown.
     */
    public void sendWelcomeMessage(String brandId, WelcomeMessage welcomeMessage) {
        if (welcomeMessage == null || TextUtils.isEmpty(welcomeMessage.getText())) {
            return;
        }
        Dialog2 dialog = controller.dialogStore.getCurrentDialog();
        ChatMessage message = new ChatMessage(brandId, welcomeMessage.getText(), System.currentTimeMillis(),
                dialog != null ? dialog.getDialogId() : null, "welcome_" + brandId, ChatMessage.MessageType.BRAND,
                ChatMessage.MessageState.RECEIVED, f_2.NONE);
        controller.messageStore.insertMessage(brandId, message, true).execute();
    }

    /**
     * Asks for the profiles of the given participants.
     */
    public void updateParticipants(String targetId, String brandId, String[] userIds, Participant.ParticipantType type,
                                   String conversationId, boolean notify, boolean force) {
        if (userIds == null) {
            return;
        }
        for (String userId : userIds) {
            if (!TextUtils.isEmpty(userId)) {
                PushRegistry.getInstance().enqueue(new GetUserProfileRequest(controller, targetId, userId, type));
            }
        }
    }
}
