/*
 * Keeps one brand's messaging connection going by wrapping a SessionStateMachine and relaying its
 * events and the push socket's state. The constructor builds three adapters (connection events,
 * network and pause hooks, access to the controller's stores), hands them to the state machine and
 * activates an IdleState. Public methods such as startConnecting, moveToForeground and
 * networkAvailable forward lifecycle and network signals to that machine. The inner
 * SocketStateListener, registered with PushRegistry under the brand's consumer URL, turns a socket
 * open into a getUpdates request whose success marks the socket ready, and turns close, error or
 * disconnect codes into state machine problems or expiry notices. The socketReady and updated
 * flags are sent as local broadcasts carrying the brand id, and the last update time is saved per
 * brand in preferences.
 */
package app.chat.model2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import sdk.core.BrandRegistry;
import sdk.core.ConnectionMonitor;
import sdk.core.ResultCallback;
import sdk.core.SdkManager;
import sdk.core.BroadcastReceiverHandle;
import app.sdk.core.lifecycle.callbacks.LifecycleCallbacks;
import chat.sdk.conversation.model.MessageStore;
import sdk.core.VoidCallback;
import app.logging.LpLog;
import app.sdk.core.network.socket.PushRegistry;
import app.sdk.core.network.socket.SocketState;
import app.sdk.core.network.socket.state.StateListener;
import app.prefs.PrefsManager;
import app.sdk.core.statemachine.IdleState;
import conversation.control.ConversationController;
import conversation.control.SessionErrorType;
import app.sdk.messaging.command.GetUpdatesTask;
import app.task.TaskCallback;
import app.session.AccountManager;
import app.session.ConnectionManager;
import messaging.session.ConnectionEventListener;
import messaging.session.SdkContext;
import messaging.session.SessionHandler;
import app.sdk.messaging.session.state.SessionStateMachine;
import com.evdedex.infra.utils.LocalBroadcasts;

public class BrandSession implements LifecycleCallbacks {

    protected static final String logTag = "d";
    /**
     * Source of the brand and token stores, socket, message and dialog stores, and of the
     * profileUpdater that errors and expiry notices are reported to.
     */
    protected final ConversationController account;
    /**
     * Created once in the constructor, and this same instance is both registered and unregistered,
     * so PushRegistry can match the pair.
     */
    protected SocketStateListener socketListener;
    protected String brandId;
    /**
     * Assigned by initConnection during construction; every method that forwards to it relies on
     * the constructor having finished.
     */
    protected SessionStateMachine stateMachine;
    private boolean enabled = true;
    /**
     * Changed only through setUpdated, which broadcasts just when the value flips.
     */
    private boolean updated;
    private boolean isInitialized;
    /**
     * Set true after a successful getUpdates and false in handleDisconnected.
     */
    private boolean socketReady;
    protected long retryDelay;
    /**
     * Zero means no update time was ever recorded for this brand.
     */
    protected long lastUpdateTime;
    protected PrefsManager mPrefsManager;

    public BrandSession(ConversationController account, String brandId) {
        updated = false;
        isInitialized = false;
        socketReady = false;


        this.account = account;
        this.mPrefsManager = PrefsManager.getInstance();
        // Reads with the brandId parameter because the field is assigned a line later; the default
        // 0 makes isLastUpdateUnset true for a brand with nothing saved.
        this.lastUpdateTime = mPrefsManager.getLong("KEY_PREF_LAST_UPDATE_TIME", brandId, 0);
        this.brandId = brandId;
        this.socketListener = new SocketStateListener();


        // Any local "certificate_error_action" broadcast is reported to the controller as an
        // INVALID_CERTIFICATE error.
        BroadcastReceiverHandle.BroadcastReceiverBuilder receiverBuilder = new BroadcastReceiverHandle.BroadcastReceiverBuilder();
        receiverBuilder.addAction("certificate_error_action");
        receiverBuilder.build(new BroadcastReceiverHandle.BroadcastListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                account.profileUpdater.onError(SessionErrorType.INVALID_CERTIFICATE, "Certificate Error");
            }
        });

        // Runs after the fields are set, because the callbacks and the state provider built here
        // read brandId and account.
        initConnection();
    }

    private void notifyUserExpired() {
        LpLog.infoLabeled(logTag, "LOGIN_FLOW", brandId + ": notifying host app user expired!");
        account.profileUpdater.notifyUserExpired();
    }

    /**
     * Resets both flags (setUpdated broadcasts only if updated was true, setSocketReady always
     * broadcasts) and drops the socket listener so a later registerSocket starts from scratch.
     */
    private void handleDisconnected() {
        LpLog.infoLabeled(logTag, "LOGIN_FLOW", brandId + ": disconnected!");
        setUpdated(false);
        setSocketReady(false);

        unregisterSocket();
        account.getFormRegistry().clear();
    }

    /**
     * The brand id is included so receivers following several brands can tell which one the ready
     * flag belongs to.
     */
    private void broadcastSocketReady() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("BROADCAST_KEY_SOCKET_READY_EXTRA", isSocketReady());
        bundle.putString("BROADCAST_KEY_BRAND_ID", brandId);
        LocalBroadcasts.send("BROADCAST_KEY_SOCKET_READY_ACTION", bundle);
    }

    /**
     * Status goes out twice: as a local broadcast and as a direct profileUpdater call.
     */
    private void broadcastConnectionUpdate(boolean isUpdated) {
        Bundle bundle = new Bundle();
        bundle.putString("BROADCAST_KEY_BRAND_ID", brandId);
        bundle.putBoolean("BROADCAST_AMS_CONNECTION_UPDATE_EXTRA", isUpdated);
        LocalBroadcasts.send("BROADCAST_AMS_CONNECTION_UPDATE_ACTION", bundle);
        account.profileUpdater.onConnectionUpdated(isUpdated);
    }

    /**
     * Event sink for the state machine; session reset and disconnect share handleDisconnected, and
     * reset also clears the message sync tracker.
     */
    private ConnectionEventListener createConnectionCallbacks() {

        return new ConnectionEventListener() {
            @Override
            public void onConnected() {
                LpLog.infoLabeled(logTag, "LOGIN_FLOW", "On connected for brand: " + brandId);
                LoginTimer.logConnectionTime();
            }

            @Override
            public void onSessionReset() {
                handleDisconnected();
                account.messageStore.syncTracker.reset();
            }

            @Override
            public void onTokenExpired() {
                notifyTokenExpired();
            }

            @Override
            public void onUserExpired() {
                notifyUserExpired();
            }

            @Override
            public void onDisconnected() {
                handleDisconnected();
                LoginTimer.logDisconnect();
            }

            @Override
            public void onConnectionError(SessionErrorType errType, String reason) {
                account.profileUpdater.onError(errType, reason);
                // The controller gets the specific error type and reason, while the broadcast only
                // signals that connecting failed.
                LocalBroadcasts.send("BROADCAST_CONNECTING_TO_SERVER_ERROR");
            }

            @Override
            public void onStartConnecting() {
                LocalBroadcasts.send("BROADCAST_START_CONNECTING");
                LoginTimer.startConnection();
                LpLog.infoLabeled(logTag, "LOGIN_FLOW", "Start connecting for brand: " + brandId);
            }
        };
    }

    /**
     * Lets the state machine check connectivity through ConnectionMonitor and pause or resume the
     * global SdkManager.
     */
    private SessionHandler createNetworkCallbacks() {
        return new SessionHandler() {
            @Override
            public boolean isNetworkAvailable() {
                return ConnectionMonitor.isNetworkAvailable();
            }

            @Override
            public void resume() {
                SdkManager.instance.resume();
            }

            @Override
            public void pause() {
                SdkManager.instance.pause();
            }
        };
    }

    /**
     * Each getter reads the controller field at call time, so the state machine always sees the
     * controller's current stores.
     */
    private SdkContext createStateProvider() {
        return new SdkContext() {
            @Override
            public AccountManager getAccountManager() {
                return account.brandStore;
            }

            @Override
            public UserDao getUserDao() {
                return account.tokenStore;
            }

            @Override
            public ConnectionManager getConnectionManager() {
                return account.socket;
            }

            @Override
            public MessageStore getMessageStore() {
                return account.messageStore;
            }

            @Override
            public ConversationController getController() {
                return account;
            }

            @Override
            public DialogsRepository getDialogsRepository() {
                return account.dialogStore;
            }

            @Override
            public ConversationStore getConversationStore() {
                return account.conversationStore;
            }
        };
    }

    /**
     * On success the socket is marked ready (which broadcasts); on error the state machine is told
     * through onSocketProblem and decides what comes next.
     */
    private void requestUpdates() {
        new GetUpdatesTask(account, brandId, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                LpLog.infoLabeled(logTag, "LOGIN_FLOW", "getUpdates - Socket connection updates Success");
                LoginTimer.logSocketReady();
                setSocketReady(true);
            }

            @Override
            public void onError(Throwable e) {
                LpLog.infoLabeled(logTag, "LOGIN_FLOW", "getUpdates - Error. " + e.getMessage());
                onSocketProblem();
            }
        }).execute();
    }

    private void initConnection() {
        ConnectionEventListener callbacks = createConnectionCallbacks();
        SessionHandler handler = createNetworkCallbacks();
        SdkContext context = createStateProvider();

        stateMachine = new SessionStateMachine(context, handler, BrandRegistry.getInstance(), brandId,
                callbacks);
        // The machine begins in an idle state; connecting starts only when startConnecting or
        // another signal drives it.
        stateMachine.activateState(new IdleState(stateMachine.getTag(), stateMachine));
    }

    private void notifyTokenExpired() {
        LpLog.infoLabeled(logTag, "LOGIN_FLOW", brandId + ": notifying host app token expired!");
        account.profileUpdater.notifyTokenExpired();
    }

    /**
     * Broadcasts on every call, even when the value does not change, unlike setUpdated.
     */
    public void setSocketReady(boolean isSocketReady) {
        this.socketReady = isSocketReady;
        broadcastSocketReady();
    }

    public boolean isConnected() {
        return stateMachine.isConnected();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLastUpdateUnset() {
        return lastUpdateTime == 0;
    }

    public boolean isConnecting() {

        // Synchronized on this session, while the other accessors are not.
        synchronized (this) {
            return stateMachine.isConnecting();
        }
    }

    public boolean isSocketReady() {
        return socketReady;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void moveToForeground() {
        LpLog.infoLabeled(logTag, "LOGIN_FLOW", "moveToForeground for brand " + brandId);

        stateMachine.moveToForeground();
    }

    public void networkAvailable() {
        LpLog.debugLabeled(logTag, "LOGIN_FLOW", "networkAvailable: brand " + brandId);

        stateMachine.networkAvailable();
    }

    public void networkLost() {
        LpLog.debugLabeled(logTag, "LOGIN_FLOW", "networkLost: brand " + brandId);

        stateMachine.networkLost();
    }

    /**
     * Hands a closed, failed or disconnected socket, or a failed updates request, to the state machine.
     */
    protected void onSocketProblem() {
        LpLog.infoLabeled(logTag, "LOGIN_FLOW", "onSocketProblem for brand " + brandId);
        stateMachine.onSocketProblem();
    }

    /**
     * The listener is keyed by the base consumer URL; the private URL is only logged. The listener
     * is returned so the caller can attach a pending callback.
     */
    public SocketStateListener registerSocket() {
        String baseConsumerUrl = account.brandStore.getConsumerUrl(brandId);
        String connectionUrl = account.brandStore.getConsumerUrlPrivate(brandId);
        LpLog.infoLabeled(logTag, "LOGIN_FLOW", "Register socket for brand " + brandId + ", connectionUrl = " + connectionUrl);
        PushRegistry.getInstance().register(baseConsumerUrl, socketListener);
        return socketListener;
    }

    public void serviceStarted() {
        LpLog.infoLabeled(logTag, "LOGIN_FLOW", "serviceStarted for brand " + brandId);

        stateMachine.serviceStarted();
    }

    public void serviceStopped() {
        LpLog.infoLabeled(logTag, "LOGIN_FLOW", "serviceStopped for brand " + brandId);

        stateMachine.serviceStopped();
    }

    public void startDisconnecting() {
        LpLog.infoLabeled(logTag, "LOGIN_FLOW", "startDisconnecting for brand " + brandId);

        stateMachine.startDisconnecting();
    }

    /**
     * Uses the same getConsumerUrl lookup as registerSocket so the same key and listener are
     * removed.
     */
    public void unregisterSocket() {
        String baseConsumerUrl = account.brandStore.getConsumerUrl(brandId);
        String connectionUrl = account.brandStore.getConsumerUrlPrivate(brandId);
        LpLog.infoLabeled(logTag, "LOGIN_FLOW", "Unregister socket for brand " + brandId + ", connectionUrl = " + connectionUrl);
        PushRegistry.getInstance().unregister(baseConsumerUrl, socketListener);
    }

    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;

    }

    /**
     * Called from the listener's OPEN case, after any pending open-socket callback has been
     * notified.
     */
    protected void onSocketOpen() {
        LpLog.info(logTag, "Socket open - starting updating data...");
        requestUpdates();
    }

    public void moveToBackground(long background) {
        LpLog.infoLabeled(logTag, "LOGIN_FLOW", "moveToBackground for brand " + brandId);

        stateMachine.moveToBackground(background);
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Only activates a fresh IdleState when the machine has no active state, so calling it while a
     * state is active does nothing.
     */
    public void startConnectingIfIdle() {
        if (!stateMachine.hasActiveState()) {
            stateMachine.activateState(new IdleState(stateMachine.getTag(), stateMachine));
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns true only when no time was recorded before. For example, with lastUpdateTime 0,
     * calling with 1700 saves 1700 and returns true, and a second call returns false. Passing 0
     * makes the brand unset again.
     */
    public boolean updateLastUpdateTime(long time) {
        boolean wasNew = (lastUpdateTime == 0);
        mPrefsManager.putLong("KEY_PREF_LAST_UPDATE_TIME", brandId, time);
        lastUpdateTime = time;
        return wasNew;
    }

    /**
     * Does nothing while already connected. With needToClearToken the brand's stored token is set
     * to null before connecting, so the machine cannot reuse it.
     */
    public void startConnecting(boolean acceptDelay, boolean needToClearToken) {

        LpLog.infoLabeled(logTag, "LOGIN_FLOW", "startConnecting for brand, connectInBackground = " + acceptDelay);

        if (!stateMachine.isConnected()) {

            LpLog.infoLabeled(logTag, "LOGIN_FLOW", "startConnecting for brand clearToken = " + needToClearToken);

            if (needToClearToken) {
                account.brandStore.setAccountToken(brandId, null);
            }
            stateMachine.startConnecting(acceptDelay);
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public void setUpdated(boolean updated) {
        // Returns early when nothing changes, so the broadcast and registerForeground fire only on a
        // transition. registerForeground fires only on false to true.
        if (updated == this.updated)
            return;

        LpLog.debugLabeled(logTag, "LOGIN_FLOW", brandId + ": setIsUpdated = " + updated);

        // Assigned before broadcasting, so receivers that call isUpdated see the new value.
        this.updated = updated;
        broadcastConnectionUpdate(this.updated);
        if (this.updated) {
            // Registration happens only on the false-to-true transition, never when updated drops
            // back to false.
            account.sessionManager.registerForeground(brandId);
        }
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    /**
     * Despite the name, this sets the state machine's shutdown callback.
     */
    public void setStateListener(VoidCallback shutdownCallback) {
        stateMachine.setShutdownCallback(shutdownCallback);
    }

    /**
     * Reports the certificate error and sends the same generic connecting error broadcast as
     * onConnectionError.
     */
    private void notifyInvalidCertificate(String reason) {
        LpLog.infoLabeled(logTag, "LOGIN_FLOW", brandId + ": notifying host app invalid certificate");
        account.profileUpdater.onError(SessionErrorType.INVALID_CERTIFICATE, reason);
        LocalBroadcasts.send("BROADCAST_CONNECTING_TO_SERVER_ERROR");
    }

    public void setInitialized(boolean initialized) {
        isInitialized = initialized;
    }

    // Passes socket state changes to the pending open-socket task callback or to the state machine
    public class SocketStateListener implements StateListener {
        /**
         * Set by whoever opens the socket; it is used for the first OPEN, CLOSED or ERROR and then
         * cleared, so later changes go to the state machine instead.
         */
        private TaskCallback pendingCallback;

        @Override
        public void onStateChanged(SocketState state) {
            String stateName = state.name();
            LpLog.infoLabeled(logTag, "LOGIN_FLOW", "onStateChanged with state " + state.name());
            switch (state) {
                case OPEN:
                    if (pendingCallback != null) {
                        LpLog.infoLabeled(logTag, "LOGIN_FLOW", "Notify socket open successfully to task callback");
                        LoginTimer.endOpenSocketTask();
                        pendingCallback.onSuccess();
                        pendingCallback = null;
                    } else {
                        LpLog.info(logTag, "Notify socket open successfully but callback is null - CHECK THIS OUT!");
                    }
                    LocalBroadcasts.send("BROADCAST_SOCKET_OPEN_ACTION");

                    // getUpdates starts on every OPEN, whether or not a pending callback was
                    // waiting.
                    onSocketOpen();
                    break;
                case CLOSED:
                case ERROR:
                    // A failure during opening goes only to the callback as OPEN_SOCKET; the state
                    // machine hears of a close or error only when no callback is pending.
                    if (pendingCallback != null) {
                        LpLog.infoLabeled(logTag, "LOGIN_FLOW", "Notify error to task callback");
                        pendingCallback.onFailure(SessionErrorType.OPEN_SOCKET, new Exception("Open Socket - " + stateName));
                        pendingCallback = null;
                    } else {
                        LpLog.info(logTag, "Notify socket closed to state machine");
                        onSocketProblem();
                    }
                    break;
                // Any other socket state is logged and otherwise ignored.
                default:

                    break;
            }
        }

        @Override
        public void onDisconnected(String reason, int code) {
            LpLog.infoLabeled(logTag, "LOGIN_FLOW", "onDisconnected, reason " + reason + " code " + code);
            // Code 0 does nothing. 1200 starts disconnecting and reports an invalid certificate.
            // 4401 and 4407 start disconnecting and report an expired token. Any other code, for
            // example 1006, goes to onSocketProblem.
            switch (code) {
                case 0:
                    return;
                case 1200: {
                    BrandSession.this.startDisconnecting();
                    notifyInvalidCertificate(reason);
                    break;
                }
                case 4407:
                case 4401: {
                    BrandSession.this.startDisconnecting();
                    notifyTokenExpired();
                    break;
                }

                default: {
                    LpLog.infoLabeled(logTag, "LOGIN_FLOW", "on disconnect:  code " + code + ", Notify socket closed to state machine");
                    onSocketProblem();
                }
            }
        }

        /**
         * Replaces any earlier pending callback without notifying it.
         */
        public void setPendingCallback(TaskCallback callback) {
            this.pendingCallback = callback;
        }
    }
}
