/*
 * Submits a filled secure form. The form registered under invitationId is looked up in the message
 * store's form registry and, together with the outgoing message, handed to SendFormCommand, which
 * runs within this execute call.
 */
package chat.sdk.conversation.command;

import app.chat.model2.ChatForm;
import app.logging.LpLog;
import chat.command.SendFormCommand;
import com.evdedex.infra.utils.OutgoingMessage;
import conversation.control.ConversationController;
import sdk.core.Task;

/**
 * Submits a secure form the consumer filled in (the submission token is the message).
 */
public class SubmitFormCommand implements Task {
    private static final String TAG = "SubmitFormCommand";

    private final ConversationController controller;
    private final String invitationId;
    private final OutgoingMessage message;
    private final String formStatus;

    public SubmitFormCommand(ConversationController controller, String invitationId, String brandId, OutgoingMessage message, String dialogId,
                             String formTitle, String lastStep, String lastStepReason, String formStatus) {
        this.controller = controller;
        this.invitationId = invitationId;
        this.message = message;
        this.formStatus = formStatus;
    }

    @Override
    public void execute() {
        ChatForm form = controller.messageStore.formRegistry.getForm(invitationId);
        // A form that is not registered, or a null message, ends with a warning that names the
        // form status, and nothing is submitted.
        if (form == null || message == null) {
            LpLog.warn(TAG, "no form " + invitationId + " to submit (" + formStatus + ")");
            return;
        }
        new SendFormCommand(form, message, controller).execute();
    }
}
