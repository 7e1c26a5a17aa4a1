/*
 * Starts a voice-file upload through the controller's BackgroundUploader, using the brand, target,
 * file path and message text captured in the constructor. execute() returns once the upload has
 * been started, and the callback only logs success or failure, so callers receive no result from
 * this class.
 */
package sdk.core.messaging.requests;

import app.logging.LpLog;
import com.evdedex.messaging.background.BackgroundUploader;
import com.evdedex.messaging.background.g.UploadFileType;
import conversation.control.ConversationController;

/**
 * Sends a recorded voice file as a consumer message, through the controller's background
 * uploader.
 */
public class VoiceUploadRequest {

    private static final String TAG = "VoiceUploadRequest";

    private final ConversationController controller;
    private final String brandId;
    private final String targetId;
    private final String path;
    private final String message;

    public VoiceUploadRequest(ConversationController controller, String brandId, String targetId, String eventId,
                              String name, String path, String message, String originalMessage, String mimeType) {
        this.controller = controller;
        this.brandId = brandId;
        this.targetId = targetId;
        this.path = path;
        this.message = message;
    }

    public void execute() {
        // Each call starts a new upload of the same path, so calling execute twice sends the file
        // twice. The upload is marked with UploadFileType.VOICE.
        controller.getBackgroundUploader().startUpload(UploadFileType.VOICE, brandId, targetId, path, message, false, new BackgroundUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                LpLog.debug(TAG, "voice file sent: " + path);
            }

            @Override
            public void onFailure(Throwable error) {
                // A failure is logged with the path only; the Throwable is neither logged nor
                // passed on.
                LpLog.warn(TAG, "voice file not sent: " + path);
            }
        });
    }
}
