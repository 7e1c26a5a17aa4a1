/*
 * Asks the server to open a new conversation and, if the request fails or is lost, moves the
 * pending conversation, its dialog and its messages into the error state. buildRequestBody sends
 * the client name, priority, target id, conversation name and the campaign info from the current
 * view params. A RequestConversationResponse is only logged by its code. A StringResponse goes to
 * a sub-parser that marks the messages failed for codes of 400 and up. A lost request does the
 * same when the stored conversation for campaignId still has campaignToken as its id.
 */
package app.messaging.requests2;

import android.text.TextUtils;

import chat.model.QueuePriority;
import app.api.requests.BaseRequest;
import app.api.requests.RequestConversation;
import app.api.requests.StringResponse;
import app.api.requests.conversation.NewConversationResponse;
import sdk.core.CampaignInfo;
import app.logging.LpLog;
import app.infra.socket.parsing.ResponseParser;
import conversation.control.ConversationController;
import app.chat.model2.ChatMessage;
import app.chat.model2.ConversationData;

import org.json.JSONException;
import org.json.JSONObject;

public class NewConversationRequest extends BaseRequest<NewConversationResponse, NewConversationRequest> {
    private static final String TAG = "j";
    /**
     * channelType, clientName and conversationName keep these defaults, since nothing in this
     * class changes them.
     */
    private QueuePriority channelType = QueuePriority.NORMAL;
    private String clientName = "";
    private String conversationName = "";
    private final ConversationController sdkContext;
    /**
     * Holds the destinationId passed in; it picks the consumer URL, is sent in the body, and
     * becomes targetId on failure.
     */
    private final String conversationId;
    /**
     * Holds brandId; it is the brand on the failure records and the target key in
     * hasPendingConversation.
     */
    private final String campaignId;
    /**
     * Holds token; it is the conversation id written on failure and the id that
     * hasPendingConversation compares against.
     */
    private String campaignToken;
    /**
     * Holds messageId, which is passed to updateMessagesState when messages are set to ERROR.
     */
    private String errorDetail;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public NewConversationRequest(ConversationController sdkContext, String brandId, String destinationId, String token, String messageId) {
        super(sdkContext.brandStore.getConsumerUrl(destinationId));
        this.sdkContext = sdkContext;
        this.conversationId = destinationId;
        this.campaignId = brandId;
        this.campaignToken = token;
        this.errorDetail = messageId;
    }

    @Override
    protected ResponseParser<NewConversationResponse, NewConversationRequest> createResponseHandler() {
        return new ResponseParser<NewConversationResponse, NewConversationRequest>() {
            // Uses a matching sub-parser if there is one, otherwise this parser
            @Override
            public ResponseParser resolveParser(String name) {
                ResponseParser subParser = findSubParser(name);
                if (subParser != null) {
                    return subParser;
                }
                return this;
            }

            @Override
            protected NewConversationResponse parseResponse(JSONObject response) throws JSONException {
                return new NewConversationResponse(response);
            }

            @Override
            protected boolean handleResponse(NewConversationResponse response) {
                int code = response.code;
                // Codes outside 200 to 299 are only logged here; nothing is marked failed on this
                // path.
                if (code < 200 || code >= 300) {
                    LpLog.error(NewConversationRequest.TAG, "Error, create conversation response code: " + response.code);
                } else {
                    LpLog.debug(NewConversationRequest.TAG, "Succeeded, create conversation response code: " + response.code);
                }
                return true;
            }

            @Override
            protected void onRequestLost() {
                super.onRequestLost();
                // The failure is applied only while the stored conversation for this brand still
                // has campaignToken as its id, so a stored conversation with a different id is
                // left alone.
                if (NewConversationRequest.this.hasPendingConversation()) {
                    LpLog.error(NewConversationRequest.TAG, NewConversationRequest.this.getRequestId() + ": Request lost (socket closed) for newConversationRequest, Changing all messages of this conversation to error state");
                    NewConversationRequest.this.markMessagesFailed();
                }
            }

            @Override
            protected ResponseParser findSubParser(String name) {
                if (TextUtils.equals(name, "StringResponse")) {
                    return new ResponseParser<StringResponse, NewConversationRequest>() {
                        @Override
                        protected boolean handleResponse(StringResponse response) {
                            LpLog.info(NewConversationRequest.TAG, "Received String response (" + response.code + ").");
                            // For example, 400 or 503 mark the messages failed and return true,
                            // while 200 or 302 return false and change nothing.
                            if (response.code >= 400) {
                                LpLog.error(NewConversationRequest.TAG, "Bad response (" + response.code + ") for newConversationRequest, Changing all messages of this conversation to error state\nString response: " + response);
                                NewConversationRequest.this.markMessagesFailed();
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public String getResponseName() {
                            return "StringResponse";
                        }

                        @Override
                        protected StringResponse parseResponse(JSONObject response) throws JSONException {
                            return new StringResponse(response);
                        }
                    };
                }
                return super.findSubParser(name);
            }

            @Override
            public String getResponseName() {
                return "cm.RequestConversationResponse";
            }
        };
    }

    @Override
    protected String buildRequestBody() {
        // Campaign info is read from the controller's current view params each time the body is
        // built, not captured in the constructor.
        CampaignInfo campaignInfo = this.sdkContext.getConversationViewParams().getCampaignInfo();
        LpLog.debug(TAG, "getData: campaignInfo = " + campaignInfo);
        return new RequestConversation(this.clientName, this.channelType, this.conversationId, this.conversationName, campaignInfo).toJson(getRequestId());
    }

    // Puts the pending conversation and its messages into the error state
    private void markMessagesFailed() {
        // The record carries the pending request id, the token as conversation id, the destination
        // as target and brandId as brand. It is written to both the conversation store and the
        // dialog store, and each of those async results is started with execute().
        ConversationData data = new ConversationData();
        data.pendingRequestId = getRequestId();
        data.conversationId = this.campaignToken;
        data.targetId = this.conversationId;
        data.brandId = this.campaignId;
        this.sdkContext.conversationStore.updateConversation(data.conversationId, data).execute();
        this.sdkContext.dialogStore.updateDialog(data, false).execute();
        // The brand id and errorDetail select the messages that are set to ERROR.
        this.sdkContext.messageStore.updateMessagesState(this.campaignId, this.errorDetail, ChatMessage.MessageState.ERROR);
    }

    private boolean hasPendingConversation() {
        // Looks the conversation up twice: a null result means nothing is pending, and otherwise
        // its id must equal campaignToken.
        return this.sdkContext.conversationStore.getConversationByTarget(this.campaignId) != null && this.sdkContext.conversationStore.getConversationByTarget(this.campaignId).getConversationId().equals(this.campaignToken);
    }
}
