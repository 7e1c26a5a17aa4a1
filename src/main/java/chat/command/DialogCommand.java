/*
 * Sends a message under a message id given by the caller; its store step only sends, and ignores
 * the dialog id and info it is passed.
 */
package chat.command;

import com.evdedex.infra.utils.OutgoingMessage;
import conversation.control.ConversationController;

public class DialogCommand extends ConversationCommand {

    /**
     * messageId is set after super returns, so the caller's id replaces any value the superclass
     * constructor set.
     */
    public DialogCommand(ConversationController engine, String messageId, String brandId, String accountId, OutgoingMessage info) {
        super(engine, brandId, accountId, info);
        this.messageId = messageId;
    }

    @Override
    protected void addMessageToDBAndSend(String dialogId, OutgoingMessage info) {
        // The message is not stored again; it is only sent.
        sendMessage();
    }
}
