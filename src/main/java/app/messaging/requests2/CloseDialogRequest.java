/*
 * Closes one dialog of a conversation by sending an UpdateConversationField DialogChange with the
 * CLOSE state, then reports the outcome through an optional ResultCallback. The callback is
 * attached by the chainable setCloseCallback, which must run before the reply arrives for the
 * callback to hear it. The handler splits replies on the HTTP-style code into success and error,
 * and calls the callback when one is set.
 */
package app.messaging.requests2;

import chat.model.ConversationStateCompat;
import app.api.requests.BaseRequest;
import app.api.requests.StringResponse;
import app.api.requests.UpdateConversationField;
import sdk.core.ResultCallback;
import app.logging.LpLog;
import app.infra.socket.parsing.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseDialogRequest extends BaseRequest<StringResponse, CloseDialogRequest> {
    private static final String TAG = "d";
    /**
     * Optional; when left null, replies are only logged.
     */
    private ResultCallback<Integer, Exception> closeCallback;
    private final String conversationId;
    private final String dialogId;
    private final String visitorId;

    public CloseDialogRequest(String host, String conversationId, String visitorId, String dialogId) {
        super(host);
        this.visitorId = visitorId;
        this.conversationId = conversationId;
        this.dialogId = dialogId;
    }

    @Override
    protected String buildRequestBody() {
        // The conversation, visitor and dialog ids from the constructor are sent with the fixed
        // DialogChange field and the CLOSE state.
        return new UpdateConversationField(this.conversationId, this.visitorId, "DialogChange", this.dialogId, ConversationStateCompat.CLOSE).toJson(getRequestId());
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected ResponseParser createResponseHandler() {
        return new ResponseParser<StringResponse, CloseDialogRequest>() {
            @Override
            protected boolean handleResponse(StringResponse response) {
                int code = response.code;
                // Only 200 through 299 count as success. For example, 204 calls onSuccess(204),
                // while 404 or 199 call onError with an Exception whose message is the code as
                // text.
                if (code < 200 || code >= 300) {
                    LpLog.error(CloseDialogRequest.TAG, "Error, close dialog response code: " + response.code);
                    if (CloseDialogRequest.this.closeCallback != null) {
                        CloseDialogRequest.this.closeCallback.onError(new Exception(String.valueOf(response.code)));
                    }
                } else {
                    LpLog.debug(CloseDialogRequest.TAG, "Succeeded, close dialog response code: " + response.code);
                    if (CloseDialogRequest.this.closeCallback != null) {
                        CloseDialogRequest.this.closeCallback.onSuccess(response.code);
                    }
                }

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

    /**
     * Returns this so it can be chained onto the constructor; a later call replaces the earlier
     * callback.
     */
    public CloseDialogRequest setCloseCallback(ResultCallback<Integer, Exception> closeCallback) {
        this.closeCallback = closeCallback;
        return this;
    }
}
