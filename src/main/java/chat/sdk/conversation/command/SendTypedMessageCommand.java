/*
 * Publishes one status for one message of a dialog, naming the message by its sequence.
 * PublishAcceptStatusRequest takes a list of sequences, so the command wraps its single sequence
 * in a one-element list. The metadata holder is attached as the request's callback.
 */
package chat.sdk.conversation.command;

import java.util.ArrayList;
import java.util.List;

import app.chat.event.JsonArrayHolder;
import app.messaging.requests2.PublishAcceptStatusRequest;
import app.sdk.core.network.socket.PushRegistry;
import chat.model.MessageStatus;
import sdk.core.Task;

/**
 * Sends the status (read, accepted...) of one message of a dialog, given by its sequence.
 */
public class SendTypedMessageCommand implements Task {
    private final String socketUrl;
    private final String conversationId;
    private final String dialogId;
    private final int sequence;
    private final MessageStatus status;
    private final JsonArrayHolder metadata;

    public SendTypedMessageCommand(String socketUrl, String brandId, String conversationId, String dialogId, int sequence, MessageStatus status, JsonArrayHolder metadata) {
        this.socketUrl = socketUrl;
        this.conversationId = conversationId;
        this.dialogId = dialogId;
        this.sequence = sequence;
        this.status = status;
        this.metadata = metadata;
    }

    @Override
    public void execute() {
        List<Integer> sequences = new ArrayList<>();
        sequences.add(sequence);
        // A null dialogId falls back to the conversation id, so conversationId "c1" with no dialog
        // sends "c1" in both places.
        PublishAcceptStatusRequest request = new PublishAcceptStatusRequest(socketUrl, conversationId, dialogId != null ? dialogId : conversationId, status, sequences);
        request.setCallback(metadata);
        PushRegistry.getInstance().enqueue(request);
    }
}
