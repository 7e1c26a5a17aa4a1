/*
 * Turns lists of conversation data into stored conversations and dialogs, then starts one history
 * request per dialog, always asking for the full history.
 */
package app.task;

import java.util.List;

import app.chat.model2.ConversationData;
import app.chat.model2.DialogRecord;
import app.chat.model2.DialogsRepository;
import app.messaging.requests.IncaHistoryRequest;
import chat.model.ConversationStatus;
import conversation.control.ConversationController;

/**
 * Where conversation data comes from: the live socket (UMS) or the history service (INCA).
 */
public class ConversationFetcher {

    public enum ConversationAction {
        UMS,
        INCA
    }

    private final ConversationController controller;

    public ConversationFetcher(ConversationController controller) {
        this.controller = controller;
    }

    /**
     * Stores the conversations and their dialogs, then loads each dialog's messages from the
     * history service.
     */
    public void fetch(String brandId, List<ConversationData> creationList, List<ConversationData> deletionList) {
        fetchAll(brandId, creationList);
        // The creation list must not be null, while a null deletion list is skipped. Both lists
        // are handled the same way, so each conversation is opened or closed according to its own
        // state.
        if (deletionList != null) {
            fetchAll(brandId, deletionList);
        }
    }

    private void fetchAll(String brandId, List<ConversationData> conversations) {
        // The consumer id is read once per list and shared by every history request made for it.
        String consumerId = controller.tokenStore.getConsumerId(brandId);
        for (ConversationData data : conversations) {
            // Only OPEN starts a conversation; any other status closes it, and the returned close
            // task is executed at once.
            if (data.state == ConversationStatus.OPEN) {
                controller.conversationStore.startNewConversation(data);
            } else {
                controller.conversationStore.closeConversation(data, false).execute();
            }
            List<DialogRecord> dialogs = DialogsRepository.getDialogs(data);
            controller.dialogStore.updateDialogs(dialogs);
            for (DialogRecord dialog : dialogs) {
                // Each dialog gets its own request, with the brand id also passed as the account
                // id and the full history requested.
                new IncaHistoryRequest(controller, brandId, dialog.getDialogId(), brandId, consumerId, true).execute();
            }
        }
    }
}
