/*
 * Once the brand's socket URL is known, queues a clock sync request and then a conversation
 * subscription on the push registry singleton. It reports success right away, without waiting for
 * either reply.
 */
package app.sdk.messaging.command;

import app.clock.sync.ClockSyncRequest;
import app.messaging.requests2.SubscribeConversationsRequest;
import app.sdk.core.network.socket.PushRegistry;
import conversation.control.ConversationController;
import sdk.core.ResultCallback;
import sdk.core.Task;

/**
 * Once the socket is open: syncs the clock with the server and subscribes to the consumer's
 * conversations, whose changes then arrive as notifications.
 */
public class GetUpdatesTask implements Task {
    private final ConversationController controller;
    private final String brandId;
    private final ResultCallback callback;

    public GetUpdatesTask(ConversationController controller, String brandId, ResultCallback callback) {
        this.controller = controller;
        this.brandId = brandId;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute() {
        String socketUrl = controller.brandStore.getConsumerUrl(brandId);
        // Without a consumer URL no request is queued, and the callback gets an
        // IllegalStateException naming the brand.
        if (socketUrl == null) {
            callback.onError(new IllegalStateException("no socket for " + brandId));
            return;
        }
        PushRegistry.getInstance().enqueue(new ClockSyncRequest(controller.socket, socketUrl, brandId));
        // The subscription's last-sync value is the connection's last update time, or -1 when the
        // brand has no connection yet.
        long lastSync = controller.socket.getConnection(brandId) != null ? controller.socket.getConnection(brandId).getLastUpdateTime() : -1;
        PushRegistry.getInstance().enqueue(new SubscribeConversationsRequest(controller.socket, lastSync, brandId, socketUrl, "conversations"));
        // Success only means that both requests were queued, not that the server answered them.
        callback.onSuccess(null);
    }
}
