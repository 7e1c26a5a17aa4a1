/*
 * Submits a filled form as a consumer message. The form's site id fills both brandId and
 * accountId, its submission id becomes formTitle and its invitation id becomes formId. Both ids
 * travel in the SecureFormSubmitRequest along with the original text.
 */
package chat.command;

import app.chat.model2.ChatForm;
import app.chat.model2.ChatMessage;
import app.messaging.requests2.SecureFormSubmitRequest;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.OutgoingMessage;
import conversation.control.ConversationController;

public class SendFormCommand extends ConversationCommand {

    private String formTitle, formId;

    public SendFormCommand(ChatForm chatForm, OutgoingMessage info, ConversationController engine) {

        super(engine, chatForm.getSiteId(), chatForm.getSiteId(), info);
        brandId = chatForm.getSiteId();
        accountId = chatForm.getSiteId();
        this.info = info;
        formTitle = chatForm.getSubmissionId();
        formId = chatForm.getInvitationId();
    }

    @Override
    protected ChatMessage createNewChatMessage(String dialogId, OutgoingMessage info) {
        // Form messages use the inherited token as originator and type CONSUMER_FORM, and they
        // start PENDING, not QUEUED.
        return new ChatMessage(token,
                info.getText(),
                System.currentTimeMillis(),
                dialogId,
                messageId,
                ChatMessage.MessageType.CONSUMER_FORM,
                ChatMessage.MessageState.PENDING,
                EncryptionVersion.NONE);
    }

    @Override
    protected SecureFormSubmitRequest createRequest(ConversationController engine, String token, String accountId, String brandId, String dialogId, String siteId) {
        // The sixth argument, named siteId here, is passed on in the same position; formId goes
        // before formTitle.
        return new SecureFormSubmitRequest(engine, token, accountId, brandId, dialogId, siteId, info.getOriginalText(), formId, formTitle);
    }

}
