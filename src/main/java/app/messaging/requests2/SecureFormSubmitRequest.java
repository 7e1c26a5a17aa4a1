/*
 * Publishes a secure form submission as a content event. The constructor passes its ids to
 * PublishEventRequest, keeps its own copies, and wraps the source URL and name in a
 * FormSubmissionMessage. buildRequestBody then sends that message with the forms_secure_submission
 * type.
 */
package app.messaging.requests2;

import app.chat.event.ChatEvent;
import app.chat.event.MimeType;
import app.api.requests.PublishEvent;
import app.message.content.FormSubmissionMessage;
import app.message.content.JsonSource;
import conversation.control.ConversationController;

public class SecureFormSubmitRequest extends PublishEventRequest {
    private static final String TAG = "m";
    private String accountId;
    private String channelId;
    private ChatEvent.EventType contentEventType = ChatEvent.EventType.ContentEvent;
    private final String conversationId;
    protected JsonSource fileInfo;
    private String sourceName;
    private String sourceUrl;
    private MimeType submissionType = MimeType.forms_secure_submission;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public SecureFormSubmitRequest(ConversationController sdkContext, String accountId, String participantId, String siteId, String brandId, String destinationId, String formId, String sourceUrl, String sourceName) {
        super(sdkContext, accountId, participantId, siteId, brandId, destinationId);
        // The ids are stored under different names: brandId as accountId, destinationId as
        // channelId and accountId as conversationId. buildRequestBody sends accountId and
        // channelId first and conversationId sixth.
        this.accountId = brandId;
        this.channelId = destinationId;
        this.conversationId = accountId;
        this.sourceUrl = sourceUrl;
        this.sourceName = sourceName;
        this.fileInfo = new FormSubmissionMessage(this.sourceUrl, this.sourceName);
    }

    @Override
    protected String buildRequestBody() {
        return new PublishEvent(this.accountId, this.channelId, this.fileInfo, this.contentEventType, this.submissionType, this.conversationId, null).toJson(getRequestId());
    }

    @Override
    public void setDestination(String destinationId) {
        this.fileInfo = new FormSubmissionMessage(this.sourceUrl, this.sourceName);
    }
}
