/*
 * A VoiceUploadRequest whose constructor also accepts reference and metadata arguments. It passes
 * the common voice-upload arguments to the parent, so execute() uploads exactly as the parent
 * does.
 */
package sdk.core.messaging.requests;

import conversation.control.ConversationController;

/**
 * A voice upload that refers to another message or form.
 */
public class ExtendedVoiceUploadRequest extends VoiceUploadRequest {

    public ExtendedVoiceUploadRequest(ConversationController controller, String brandId, String targetId, String eventId,
                                      String name, String path, String message, String originalMessage,
                                      String referenceId, String referenceType, String mimeType, String metadata) {
        super(controller, brandId, targetId, eventId, name, path, message, originalMessage, mimeType);
    }
}
