package app.chat.model2;

import android.os.Bundle;
import android.text.TextUtils;

import app.chat.event.Participant;
import app.chat.model.WelcomeMessage;
import app.messaging.requests2.GetUserProfileRequest;
import app.sdk.core.network.socket.PushRegistry;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.LocalBroadcasts;
import chat.model.CloseReason;
import chat.model.QueuePriority;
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
        DialogRecord dialog = controller.dialogStore.getCurrentDialog();
        ChatMessage message = new ChatMessage(brandId, welcomeMessage.getText(), System.currentTimeMillis(),
                dialog != null ? dialog.getDialogId() : null, "welcome_" + brandId, ChatMessage.MessageType.BRAND,
                ChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE);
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
                PushRegistry.getInstance().enqueue(new GetUserProfileRequest(controller, targetId, userId, type).setConversationId(conversationId, notify));
            }
        }
    }

    /**
     * The effective time to respond of the brand's conversation, from its manual TTR and its delay
     * (the plain TTR value is not part of the change, so only a manual TTR gives a time).
     */
    public long calculateTtr(String brandId, QueuePriority ttrType, long manualTtr, long delayTillWhen, long clockDiff) {
        return controller.conversationStore.computeTimeout(brandId, ttrType, -1, manualTtr, delayTillWhen, clockDiff);
    }

    /**
     * Shows the time to respond on the brand's conversation.
     */
    public void showTtr(QueuePriority ttrType, long effectiveTtr, long clockDiff, String targetId) {
        controller.conversationStore.updateTimers(targetId, ttrType, effectiveTtr, -1, -1);
    }

    /**
     * Tells the views that a dialog closed, and why.
     */
    public void notifyDialogClosed(String targetId, DialogRecord dialog, String agentId, CloseReason reason, boolean notify, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("target_id", targetId);
        bundle.putString("dialog_id", dialog.getDialogId());
        bundle.putString("agent_id", agentId);
        bundle.putString("close_reason", reason != null ? reason.name() : null);
        LocalBroadcasts.send("BROADCAST_UPDATE_DIALOG_CLOSED", bundle);
    }
}
