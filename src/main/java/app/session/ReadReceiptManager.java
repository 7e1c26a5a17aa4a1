/*
 * Sends read acknowledgements through the controller's message store for brands whose connection
 * socket is ready. registerForeground first sends one ack straight away for a registered brand,
 * then relies on a screen-foreground broadcast receiver. That receiver sends an ack for the target
 * id named in each matching broadcast. stop unregisters the receiver and drops its handle.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import conversation.control.Branding;
import conversation.control.ConversationController;
import sdk.core.BrandRegistry;
import sdk.core.BroadcastReceiverHandle;
import app.sdk.core.lifecycle.events.LifecycleObserver;
import app.logging.LpLog;

public class ReadReceiptManager implements LifecycleObserver {

    private final ConversationController sessionContext;
    public static final String TAG = "b";

    private BroadcastReceiverHandle screenReceiver;

    public ReadReceiptManager(ConversationController sessionContext) {
        this.sessionContext = sessionContext;
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            screenReceiver.unregister();
            screenReceiver = null;
        }
    }

    @Override
    public void registerForeground(String brandId) {

        // Send the read ack for a screen that is already in the foreground
        sendPendingReadAck(brandId);

        // The first call builds the receiver and returns; later calls made while the handle is
        // still held call register on it again.
        if (screenReceiver == null) {

            BroadcastReceiverHandle.BroadcastReceiverBuilder builder = new BroadcastReceiverHandle.BroadcastReceiverBuilder();
            builder.addAction("SCREEN_FOREGROUND_ACTION");
            screenReceiver = builder.build(new BroadcastReceiverHandle.BroadcastListener() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Brand and target come from the broadcast extras; an ack goes out only when
                    // is_foreground is true (false if absent) and that brand's socket is ready.
                    String brandId = intent.getStringExtra("brand_id");
                    String targetId = intent.getStringExtra("target_id");
                    boolean broadcast = intent.getBooleanExtra("is_foreground", false);
                    if (broadcast && sessionContext.socket.isConnectionReady(brandId)) {
                        LpLog.debug(TAG, "Sending read ack for targetId " + targetId);
                        String token = sessionContext.getToken(targetId);
                        sessionContext.messageStore.sendReadAck(brandId, targetId, token);
                    }

                }
            });
            return;
        }

        screenReceiver.register();
    }

    private void sendPendingReadAck(String brandId) {
        // Sends nothing unless the brand id is non-empty, its socket is ready and the brand is
        // registered.
        if(!TextUtils.isEmpty(brandId) &&
                sessionContext.socket.isConnectionReady(brandId) &&
        BrandRegistry.getInstance().isBrandRegistered(brandId)) {
            LpLog.debug(TAG, " (onConnected) Sending read ack for brandId " + brandId);

            String consumerUrl = Branding.getInstance().getAccountManager().getConsumerUrlPrivate(brandId);

            // The target id is null here, and the third argument is the consumer URL from the
            // account manager; the receiver path passes a token from getToken in that position
            // instead.
            sessionContext.messageStore.sendReadAck(brandId, null, consumerUrl);
        }
    }

    public void stop() {
        unregisterScreenReceiver();
    }

}
