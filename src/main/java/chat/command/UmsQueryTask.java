/*
 * Fetches a dialog's messages newer than a given sequence over the push socket and stores them.
 * execute builds one request and enqueues it on the shared PushRegistry. The anonymous
 * ResponseParser does the rest: it parses the reply's body array into events, writes them through
 * controller.messageStore and tells the inherited errorListener of success, or of a QUERY_MESSAGES
 * failure when the request is lost.
 */
package chat.command;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.requests.BaseRequest;
import app.api.requests.Envelope;
import app.infra.socket.parsing.ResponseParser;
import app.sdk.api.protocol.MessageEventParser;
import app.sdk.core.network.socket.PushRegistry;
import app.task.ErrorCallbackTask;
import conversation.control.ActionType;
import conversation.control.ConversationController;

/**
 * Asks the socket for the dialog's messages newer than the given sequence and stores them.
 */
public class UmsQueryTask extends ErrorCallbackTask {
    /**
     * Supplies brandStore for the socket URL, messageStore where the events land, and tokenStore
     * for the consumer id that goes with them.
     */
    private final ConversationController controller;
    private final String brandId;
    private final String targetId;
    private final String conversationId;
    private final String dialogId;
    private final int newerThanSequence;

    public UmsQueryTask(ConversationController controller, String brandId, String targetId, String conversationId, String dialogId,
                        int newerThanSequence, boolean notify) {
        this.controller = controller;
        this.brandId = brandId;
        this.targetId = targetId;
        this.conversationId = conversationId;
        this.dialogId = dialogId;
        this.newerThanSequence = newerThanSequence;
    }

    @Override
    public void execute() {
        // The socket URL is resolved from targetId when execute runs, so the request goes to the
        // brand's consumer connection as it is at that moment.
        PushRegistry.getInstance().enqueue(new BaseRequest<JSONArray, BaseRequest>(controller.brandStore.getConsumerUrl(targetId)) {
            @Override
            protected String buildRequestBody() {
                try {
                    return Envelope.wrap("QueryMessages", getRequestId(), new JSONObject()
                            .put("conversationId", conversationId)
                            .put("dialogId", dialogId)
                            .put("newerThanSequence", newerThanSequence));
                } catch (JSONException e) {
                    // buildRequestBody declares no checked exception, so a JSONException from
                    // building the body is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            protected ResponseParser<JSONArray, BaseRequest> createResponseHandler() {
                return new ResponseParser<JSONArray, BaseRequest>() {
                    @Override
                    protected JSONArray parseResponse(JSONObject response) throws JSONException {
                        // A reply without a body array makes getJSONArray throw, and no events are
                        // stored.
                        return response.getJSONArray("body");
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    protected boolean handleResponse(JSONArray events) {
                        // Events are stored under this task's dialogId along with the consumer id
                        // of targetId; onSuccess runs only after addEvents returns.
                        controller.messageStore.addEvents(dialogId, new MessageEventParser(events).parse(), controller.tokenStore.getConsumerId(targetId));
                        if (errorListener != null) {
                            errorListener.onSuccess();
                        }
                        return true;
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    protected void onRequestLost() {
                        if (errorListener != null) {
                            // This is reported only when a listener is set; without one, a lost
                            // query passes silently.
                            errorListener.onFailure(ActionType.QUERY_MESSAGES, new Exception("socket closed"));
                        }
                    }
                };
            }
        });
    }
}
