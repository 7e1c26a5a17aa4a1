/*
 * Requests a one-time upload token over the socket for a conversation, app and invitation. The
 * caller sets the callback before the request is sent. The parser then turns the reply into a
 * TokenResponse and hands its token object, key and value, to onSuccess; a malformed reply or a
 * lost request reaches onError instead.
 */
package chat.requests;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.requests.BaseRequest;
import app.api.requests.Envelope;
import app.infra.socket.parsing.ResponseParser;
import chat.sdk.api.token.TokenResponse;
import sdk.core.ResultCallback;

/**
 * Asks for a one-time token for a secure form upload; the token goes to the callback.
 */
public class GenUploadTokenRequest extends BaseRequest<TokenResponse, GenUploadTokenRequest> {
    private final String conversationId;
    private final String appId;
    private final String invitationId;
    /**
     * Not final and may stay null, so every use of the callback is null-checked.
     */
    private ResultCallback callback;

    public GenUploadTokenRequest(String socketUrl, String conversationId, String appId, String invitationId) {
        super(socketUrl);
        this.conversationId = conversationId;
        this.appId = appId;
        this.invitationId = invitationId;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String buildRequestBody() {
        try {
            JSONObject body = new JSONObject()
                    .put("conversationId", conversationId)
                    .put("appId", appId)
                    .put("invitationId", invitationId);
            return Envelope.wrap("GenerateUploadToken", getRequestId(), body);
        } catch (JSONException e) {
            // Wraps the checked JSONException so that buildRequestBody needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected ResponseParser<TokenResponse, GenUploadTokenRequest> createResponseHandler() {
        return new ResponseParser<TokenResponse, GenUploadTokenRequest>() {
            @Override
            protected TokenResponse parseResponse(JSONObject response) throws JSONException {
                try {
                    return new TokenResponse(response);
                } catch (JSONException e) {
                    // The error is reported here and then rethrown, so the callback hears it while
                    // the exception still leaves parseResponse.
                    if (callback != null) {
                        callback.onError(e);
                    }
                    throw e;
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected boolean handleResponse(TokenResponse response) {
                if (callback != null) {
                    // The callback receives the Token object with both key and value, not a plain
                    // string.
                    callback.onSuccess(response.data.token);
                }
                return true;
            }

            @Override
            protected void onRequestLost() {
                if (callback != null) {
                    callback.onError(new Exception("Request lost (socket closed)"));
                }
            }
        };
    }
}
