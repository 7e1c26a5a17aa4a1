/*
 * Shared base for requests that ask the server to generate a URL. Subclasses supply only the
 * request body, while this class sends to the account's consumer URL and routes every outcome to
 * one ConversationListener. A reply matching getResponseName is parsed as GenerateUrl.Response and
 * delivered through onFileUrl, or as a message when it has no relative path. A StringResponse
 * reply goes to a separate sub-parser that reports its code and body as a message, and a lost
 * request is reported as a message too.
 */
package app.messaging.requests2;

import android.text.TextUtils;

import com.app.api.protocol.ConversationListener;
import app.api.requests.BaseRequest;
import app.api.requests.GenerateUrl;
import app.api.requests.StringResponse;
import app.logging.LpLog;
import app.infra.socket.parsing.ResponseParser;
import conversation.control.ConversationController;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUrlRequest extends BaseRequest<GenerateUrl.Response, BaseUrlRequest> {
    private static final String TAG = "a";
    /**
     * Set once from the constructor and called by every handler below, so callers must pass a
     * non-null listener.
     */
    private ConversationListener responseListener;

    @Override
    protected ResponseParser<GenerateUrl.Response, BaseUrlRequest> createResponseHandler() {
        return new ResponseParser<GenerateUrl.Response, BaseUrlRequest>() {
            @Override
            protected GenerateUrl.Response parseResponse(JSONObject response) throws JSONException {
                return new GenerateUrl.Response(response);
            }

            @Override
            protected boolean handleResponse(GenerateUrl.Response response) {
                // A response without relativePath is not treated as a URL: the listener gets a
                // text message instead of onFileUrl.
                if (response.getData().relativePath == null) {
                    BaseUrlRequest.this.responseListener.onMessage("No relative path returned!!");
                } else {
                    BaseUrlRequest.this.responseListener.onFileUrl(response.getData());
                }
                return true;
            }

            @Override
            protected void onRequestLost() {
                // Base handling runs first, then the listener and the log receive the same text,
                // built from the request id.
                super.onRequestLost();
                String m = BaseUrlRequest.this.getRequestId() + ": Request lost (socket closed) for get url.";
                BaseUrlRequest.this.responseListener.onMessage(m);
                LpLog.info(BaseUrlRequest.TAG, m);
            }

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
            protected ResponseParser findSubParser(String name) {
                if (TextUtils.equals(name, "StringResponse")) {
                    // Built fresh on each lookup; it only forwards the code and body to the
                    // listener as a message and returns true.
                    return new ResponseParser<StringResponse, NewConversationRequest>() {
                        @Override
                        protected boolean handleResponse(StringResponse response) {
                            LpLog.debug(BaseUrlRequest.TAG, "Received String response (" + response.code + ").");
                            BaseUrlRequest.this.responseListener.onMessage("response code: " + response.code + " error: " + response.getBody());
                            return true;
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
                // Any other name falls back to the base lookup, and resolveParser then uses this
                // parser when that lookup gives null.
                return super.findSubParser(name);
            }

            @Override
            public String getResponseName() {
                return ".ams.ms.BaseGenerateURL$Response";
            }
        };
    }

    public BaseUrlRequest(ConversationController sdkContext, String accountId, ConversationListener responseListener) {
        super(sdkContext.brandStore.getConsumerUrl(accountId));
        this.responseListener = responseListener;
    }
}
