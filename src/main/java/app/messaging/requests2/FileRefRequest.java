/*
 * Asks for a URL for one stored file reference. BaseUrlRequest handles sending and delivers the
 * resulting URL or error to the listener, so this class only builds a GenerateFileUrl body from
 * fileRef with the request id.
 */
package app.messaging.requests2;

import com.app.api.protocol.ConversationListener;
import app.api.requests.GenerateFileUrl;
import conversation.control.ConversationController;

public class FileRefRequest extends BaseUrlRequest {
    private static final String TAG = "g";
    private String fileRef;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public FileRefRequest(ConversationController sdkContext, String accountId, String fileRef, ConversationListener responseListener) {
        super(sdkContext, accountId, responseListener);
        this.fileRef = fileRef;
    }

    @Override
    protected String buildRequestBody() {
        return new GenerateFileUrl(this.fileRef).toJson(getRequestId());
    }
}
