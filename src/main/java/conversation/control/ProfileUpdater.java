/*
 * Fans chat events out to every registered SdkCallback by posting one Runnable per event to a
 * Handler on the main looper, which then calls the matching callback method on each listener in
 * turn. Each event method wraps its arguments in an Event lambda and hands it to post, so callers
 * on any thread get delivery on the main thread, in posting order. The callback list is
 * copy-on-write, so adding a callback while a delivery loop runs does not disturb that loop.
 */
package conversation.control;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import chat.attachment.CloseInfo;
import chat.sdk.api.SdkCallback;
import chat.sdk.conversation.model.AgentProfile;

/**
 * Passes chat events to the app's callbacks, on the main thread.
 */
public class ProfileUpdater {
    /**
     * Copy-on-write: the loop in post iterates a snapshot, so a callback added during a delivery
     * gets only events delivered after it.
     */
    private final List<SdkCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private interface Event {
        void send(SdkCallback callback);
    }

    private void post(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SdkCallback callback : callbacks) {
                    event.send(callback);
                }
            }
        });
    }

    public void addCallback(SdkCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void broadcast(final AgentProfile agentProfile) {
        post(c -> c.onAgentDetailsChanged(agentProfile));
    }

    public void onError(final SessionErrorType type, final String message) {
        post(c -> c.onError(type, message));
    }

    public void notifyTokenExpired() {
        post(SdkCallback::onTokenExpired);
    }

    public void notifyUserExpired() {
        post(SdkCallback::onUserExpired);
    }

    public void onConnectionUpdated(final boolean connected) {
        post(c -> c.onConnectionChanged(connected));
    }

    public void onConversationOpened(final CloseInfo info) {
        post(c -> c.onConversationStarted(info));
    }

    public void onConversationClosed(final CloseInfo info) {
        post(c -> c.onConversationResolved(info));
    }

    public void onFragmentClosed() {
        post(SdkCallback::onConversationFragmentClosed);
    }

    public void onUrgentPriority() {
        post(SdkCallback::onConversationMarkedAsUrgent);
    }

    public void onNormalPriority() {
        post(SdkCallback::onConversationMarkedAsNormal);
    }

    public void onOffHoursChanged(final boolean isOffHours) {
        post(c -> c.onOfflineHoursChanges(isOffHours));
    }
}
