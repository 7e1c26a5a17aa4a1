/*
 * Closes a conversation by sending UpdateConversationField with the conversation state field set
 * to CLOSE, then reports the reply through an optional ResultCallback set by setCallback. The
 * handler treats codes above 201 as failure and anything else as success, and logs the full
 * response in both cases.
 */
package app.messaging.requests2;

import chat.model.ConversationStatus;
import app.api.requests.BaseRequest;
import app.api.requests.StringResponse;
import app.api.requests.UpdateConversationField;
import sdk.core.ResultCallback;
import app.logging.LpLog;
import app.infra.socket.parsing.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolveConversationRequest extends BaseRequest<StringResponse, ResolveConversationRequest> {
    private static final String TAG = "k";
    private String conversationId;
    /**
     * Optional; when null, replies are only logged.
     */
    private ResultCallback<String, Throwable> resolveCallback;

    @Override
    protected ResponseParser createResponseHandler() {
        return new ResponseParser<StringResponse, ResolveConversationRequest>() {
            @Override
            protected boolean handleResponse(StringResponse response) {
                // Only codes of 201 or less pass: 200 and 201 call onSuccess with the body, while
                // 202 or 400 call onError with an Exception that includes the response.
                if (response.code > 201) {
                    LpLog.warn(ResolveConversationRequest.TAG, "Received bad response (" + response.code + ").");
                    if (ResolveConversationRequest.this.resolveCallback != null) {
                        ResolveConversationRequest.this.resolveCallback.onError(new Exception("Failed to resolve conversation, response: " + response));
                    }
                } else if (ResolveConversationRequest.this.resolveCallback != null) {
                    ResolveConversationRequest.this.resolveCallback.onSuccess(response.getBody());
                }
                LpLog.debug(ResolveConversationRequest.TAG, "Got resolve conversation response: " + response);
                return true;
            }

            @Override
            public String getResponseName() {
                return null;
            }

            @Override
            protected StringResponse parseResponse(JSONObject response) throws JSONException {
                return new StringResponse(response);
            }
        };
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public ResolveConversationRequest(String host, String conversationId) {
        super(host);
        this.conversationId = conversationId;
    }

    @Override
    protected String buildRequestBody() {
        return new UpdateConversationField(this.conversationId, UpdateConversationField.conversationStateField(), ConversationStatus.CLOSE).toJson(getRequestId());
    }

    /**
     * Must be called before the reply arrives for the callback to hear it; a later call replaces
     * the earlier callback.
     */
    public void setCallback(ResultCallback<String, Throwable> resolveCallback) {
        this.resolveCallback = resolveCallback;
    }
}
