/*
 * Sends a store-update body built from a MessageCopy. Only when the server answers HTTP 200 does
 * it stamp that copy with the conversation id and write it through UserDao.updateUserProfile; any
 * other code is logged and leaves the database untouched.
 */
package app.messaging.requests2;

import app.chat.model2.MessageCopy;
import app.chat.model2.UserDao;
import app.logging.LpLog;
import app.api.requests.BaseRequest;
import app.api.requests.StringResponse;
import app.protocol.StoreUpdateBody;
import app.infra.socket.parsing.ResponseParser;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreUpdateRequest extends BaseRequest<StringResponse, StoreUpdateRequest> {

    public static final String TAG = "o";
    /**
     * Held by reference from the caller, so setSubject in the success handler also changes the
     * caller's object.
     */
    private final MessageCopy stores;
    private final UserDao repository;
    private final String conversationId;

    public StoreUpdateRequest(UserDao repository,String consumerAuthenticationToken, String conversationId, MessageCopy stores) {
        // The token is handed to the base class and not kept here.
        super(consumerAuthenticationToken);
        this.conversationId = conversationId;
        this.stores = stores;
        this.repository = repository;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<StringResponse, StoreUpdateRequest> createResponseHandler() {
        return new ResponseParser<StringResponse, StoreUpdateRequest>() {

            @Override
            protected StringResponse parseResponse(JSONObject response) throws JSONException {
                return new StringResponse(response);
            }

            @Override
            protected boolean handleResponse(StringResponse response) {
                LpLog.debug(TAG, response.getBody());
                if (response.code == HttpURLConnection.HTTP_OK) {
                    // The subject is set before the update so the persisted copy carries this
                    // conversation id.
                    stores.setSubject(conversationId);
                    repository.updateUserProfile(stores);
                } else {
                    LpLog.warn(TAG, "Received response code other than " + HttpURLConnection.HTTP_OK +
                            " (" + response.code + "). Did not update DB");
                }
                // Returns true on both branches, so a non-200 answer differs only by the warning
                // and the skipped update.
                return true;
            }

            @Override
            public String getResponseName() {
                return "StringResponse";
            }
        };
    }

    @Override
    protected String buildRequestBody() {
        return new StoreUpdateBody(stores).toJson(getRequestId());
    }


}
