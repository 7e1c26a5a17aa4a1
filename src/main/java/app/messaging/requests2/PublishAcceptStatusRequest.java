/*
 * Publishes an accept-status event for a conversation, with a MessageStatus and a list of agent
 * ids, and accepts any PublishEventResponse without inspecting it. An optional JsonArrayHolder set
 * through setCallback before sending is passed into the event body.
 */
package app.messaging.requests2;

import app.chat.event.ChatEvent;
import chat.model.MessageStatus;
import app.chat.event.JsonArrayHolder;
import app.api.requests.BaseRequest;
import app.api.requests.PublishEvent;
import app.infra.socket.parsing.ResponseParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishAcceptStatusRequest extends BaseRequest<PublishEvent.Response, PublishAcceptStatusRequest> {
    private static final String TAG = "f";
    private ChatEvent.EventType acceptStatus = ChatEvent.EventType.AcceptStatusEvent;
    /**
     * Package-private and kept as the caller's list; it is read only when the body is built, so
     * changes made to it before then are sent.
     */
    List<Integer> agentIds;
    private JsonArrayHolder callback = null;
    private String conversationId;
    private String participantId;
    private MessageStatus statusType;

    public PublishAcceptStatusRequest(String host, String conversationId, String participantId, MessageStatus statusType, List<Integer> agentIds) {
        super(host);
        this.conversationId = conversationId;
        this.participantId = participantId;
        this.statusType = statusType;
        this.agentIds = agentIds;
    }

    public void setCallback(JsonArrayHolder callback) {
        this.callback = callback;
    }

    @Override
    protected String buildRequestBody() {
        int i = 0;
        int[] agentIdsArray = new int[this.agentIds.size()];
        // Copies the boxed ids into an int array in list order. An empty list gives an empty
        // array, and a null element throws NullPointerException on unboxing.
        for (Integer id : this.agentIds) {
            agentIdsArray[i] = id;
            i++;
        }
        // The status is sent as its enum constant name rather than as the enum itself.
        return new PublishEvent(this.conversationId, this.participantId, this.acceptStatus, this.statusType.name(), agentIdsArray, this.callback).toJson(getRequestId());
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<PublishEvent.Response, PublishAcceptStatusRequest> createResponseHandler() {
        return new ResponseParser<PublishEvent.Response, PublishAcceptStatusRequest>() {
            @Override
            public String getResponseName() {
                return "ms.PublishEventResponse";
            }

            @Override
            protected PublishEvent.Response parseResponse(JSONObject response) throws JSONException {
                return new PublishEvent.Response(response);
            }

            @Override
            protected boolean handleResponse(PublishEvent.Response response) {
                return true;
            }
        };
    }
}
