package chat.command;

import app.chat.model2.ChatMessage;
import com.evdedex.infra.utils.OutgoingMessage;
import conversation.control.ConversationController;

/**
 * An image file command. It only decides the message type.
 */
public class SendImageCommand extends SendFileCommand {

    public SendImageCommand(ConversationController engine, String accountId, String brandId, String contentType, String thumbnailPath, String localFilePath, String remotePath, OutgoingMessage info) {
        super(engine, accountId, brandId, contentType, thumbnailPath, localFilePath, remotePath, info);
    }

    @Override
    protected ChatMessage.MessageType messageTypeFor(OutgoingMessage info) {
        // Same info.isMasked() test as the base class uses when it stores the extra SYSTEM_MASKED
        // message.
        if (info.isMasked()) { // masked messages need special handling
            return ChatMessage.MessageType.CONSUMER_IMAGE_MASKED;
        }

        return ChatMessage.MessageType.CONSUMER_IMAGE;
    }

}
