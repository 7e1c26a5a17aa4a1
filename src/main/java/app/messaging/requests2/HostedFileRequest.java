package app.messaging.requests2;

import app.chat.event.MimeType;
import app.message.content.FileMessage;
import conversation.control.ConversationController;

/**
 * A publish event request whose message type is always hosted_file.
 */
public class HostedFileRequest extends PublishEventRequest {
    private static final String TAG = "l";

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public HostedFileRequest(ConversationController sdkContext, String accountId, String participantId, String siteId, String brandId, String destinationId) {
        super(sdkContext, accountId, participantId, siteId, brandId, destinationId);
        setMessageType(MimeType.hosted_file);
    }

    /**
     * Replaces the destination content with a file message built from these four values.
     */
    public void setHostedFile(String name, String size, String extension, String type) {
        this.destination = new FileMessage(name, size, extension, type);
    }
}
