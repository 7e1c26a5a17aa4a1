/*
 * Sends an unsubscribe body for one consumer id and only logs the outcome; the handler changes no
 * state and returns true for every response.
 */
package app.messaging.requests2;

import app.logging.LpLog;
import app.api.requests.BaseRequest;
import app.api.requests.StringResponse;
import app.protocol.UnsubscribeBody;
import app.infra.socket.parsing.ResponseParser;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UnsubscribeRequest extends BaseRequest<StringResponse, UnsubscribeRequest> {

    private static final String TAG = "s";
    private String consumerId;

    /**
     * The token goes to the base class; only consumerId is kept, for the body.
     */
    public UnsubscribeRequest(String consumerAuthenticationToken, String consumerId) {
        super(consumerAuthenticationToken);
        this.consumerId = consumerId;
    }

    @Override
    protected String buildRequestBody() {
        return new UnsubscribeBody(consumerId).toJson(getRequestId());
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<StringResponse, UnsubscribeRequest> createResponseHandler() {
        return new ResponseParser<StringResponse, UnsubscribeRequest>() {

            @Override
            protected StringResponse parseResponse(JSONObject jsonObject) throws JSONException {
                return new StringResponse(jsonObject);
            }

            @Override
            protected boolean handleResponse(StringResponse data) {
                // A null response is logged and the handler returns true before any code is read.
                if (data == null) {
                    LpLog.warn(TAG, "Received response null for UnSubscribe request");
                    return true;
                }

                switch (data.code) {
                    // HttpsURLConnection inherits HTTP_OK from HttpURLConnection, so this case
                    // matches code 200.
                    case HttpsURLConnection.HTTP_OK:
                        LpLog.debug(TAG, "Received response code " + HttpsURLConnection.HTTP_OK);

                        break;
                    // A 400 gets its own debug message instead of falling through to the warning
                    // below.
                    case 400: // Bad request
                        LpLog.debug(TAG, "Can't un subscribe (response code 400)");
                        break;
                    // Every other code ends here as a warning, including 2xx codes other than 200.
                    default:
                        LpLog.warn(TAG, "Received response code other than "
                                + HttpsURLConnection.HTTP_OK + " (" + data.code + ").");
                        break;
                }

                return true;
            }

            @Override
            public String getResponseName() {
                return "StringResponse";
            }
        };
    }
}
