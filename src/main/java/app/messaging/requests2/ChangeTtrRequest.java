/*
 * Sends an UpdateConversationField request that sets a conversation's TTR field from a
 * QueuePriority origin and a numeric score, and only logs the StringResponse that comes back. The
 * constructor stores all values, buildRequestBody serialises them with the request id, and the
 * handler returns true without checking the response code.
 */
package app.messaging.requests2;

import chat.model.QueuePriority;
import app.api.requests.BaseRequest;
import app.api.requests.StringResponse;
import app.api.requests.UpdateConversationField;
import app.logging.LpLog;
import app.infra.socket.parsing.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTtrRequest extends BaseRequest<StringResponse, ChangeTtrRequest> {
    private static final String TAG = "b";
    private String fieldName;
    private QueuePriority ttrOrigin;
    private int ttrScore;

    public ChangeTtrRequest(String host, String fieldName, QueuePriority ttrOrigin, int ttrScore) {
        super(host);
        this.fieldName = fieldName;
        this.ttrOrigin = ttrOrigin;
        this.ttrScore = ttrScore;
    }

    @Override
    protected String buildRequestBody() {
        // fieldName is passed first and the literal "TTRField" second, ahead of the origin and
        // score; the body is rebuilt from the stored fields each time it is built.
        return new UpdateConversationField(this.fieldName, "TTRField", this.ttrOrigin, this.ttrScore).toJson(getRequestId());
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected ResponseParser createResponseHandler() {
        return new ResponseParser<StringResponse, ChangeTtrRequest>() {
            @Override
            public String getResponseName() {
                return "StringResponse";
            }

            @Override
            protected StringResponse parseResponse(JSONObject response) throws JSONException {
                return new StringResponse(response);
            }

            @Override
            protected boolean handleResponse(StringResponse response) {
                LpLog.debug(ChangeTtrRequest.TAG, "Got change ttr response: " + response.getBody());
                return true;
            }
        };
    }
}
