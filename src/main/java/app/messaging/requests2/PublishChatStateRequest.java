/*
 * Publishes a chat-state event for a conversation participant and accepts the PublishEventResponse
 * reply without inspecting it. The constructor stores the target and the ChatState, and
 * buildRequestBody sends them with the fixed ChatStateEvent type and the request id.
 */
package app.messaging.requests2;

import app.chat.event.ChatEvent;
import app.api.requests.BaseRequest;
import app.api.requests.PublishEvent;
import app.chat.model.state.ChatState;
import app.infra.socket.parsing.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishChatStateRequest extends BaseRequest<PublishEvent.Response, PublishChatStateRequest> {
    private static final String TAG = "c";
    /**
     * Always ChatStateEvent: it is set here and never reassigned.
     */
    private ChatEvent.EventType chatState = ChatEvent.EventType.ChatStateEvent;
    private String conversationId;
    private String participantId;
    private ChatState chatStateInfo;

    public PublishChatStateRequest(String host, String siteId, String participantId, ChatState chatState) {
        super(host);
        // The siteId argument is stored as conversationId and sent as the event's first value.
        this.conversationId = siteId;
        this.participantId = participantId;
        this.chatStateInfo = chatState;
    }

    @Override
    protected String buildRequestBody() {
        return new PublishEvent(this.conversationId, this.participantId, this.chatState, this.chatStateInfo).toJson(getRequestId());
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<PublishEvent.Response, PublishChatStateRequest> createResponseHandler() {
        return new ResponseParser<PublishEvent.Response, PublishChatStateRequest>() {
            @Override
            protected PublishEvent.Response parseResponse(JSONObject response) throws JSONException {
                return new PublishEvent.Response(response);
            }

            @Override
            protected boolean handleResponse(PublishEvent.Response response) {
                // Any reply is accepted: true is returned without looking at its fields.
                return true;
            }

            @Override
            public String getResponseName() {
                return "ms.PublishEventResponse";
            }
        };
    }
}
