/*
 * Drives one brand's connection. startConnecting builds a task list, either the startup set or the
 * shorter reconnect set from the registry, always ending with the socket-opening task. It then
 * activates the Connecting state and runs the tasks in order. Each outcome comes back as an event
 * posted to the main thread, which the state turns into nextTask or onTaskFailed. Failures either
 * stop with a report or schedule a backoff retry. The foreground, background, network, service and
 * shutdown methods start or stop the flow through the shared connecting and connected flags,
 * guarded by this object's lock.
 */
package app.sdk.messaging.session.state;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.logging.LpLog;
import app.prefs.PrefsManager;
import app.task.TaskCallback;
import java.util.ArrayList;
import app.net.BackoffPolicy;
import app.sdk.infra.statemachine.BaseEvent;
import app.sdk.infra.statemachine.interfaces.StateEventListener;
import app.sdk.messaging.controller.connection.events.TaskFailedEvent;
import app.sdk.messaging.controller.connection.events.TaskSucceededAfterRetryEvent;
import app.sdk.messaging.controller.connection.events.TaskSucceededEvent;
import app.chat.login.task.OpenSocketTask;
import app.task.CallbackTask;
import app.task.CloseConnectionTask;
import conversation.control.SessionErrorType;
import messaging.session.ChainedEventListener;
import messaging.session.ConnectionEventListener;
import messaging.session.ConnectionTaskRegistry;
import messaging.session.SdkContext;
import messaging.session.SessionHandler;
import sdk.core.BrandMatcher;
import sdk.core.VoidCallback;

/**
 * The connection of one brand: runs the login tasks one after the other (domains, configuration,
 * authentication, database...), then opens the socket. A failed step is retried with backoff;
 * an expired user or token is reported instead.
 */
public class SessionStateMachine implements StateEventListener {
    private static final String TAG = "SessionStateMachine";

    private final SdkContext context;
    private final SessionHandler handler;
    private final BrandMatcher brandMatcher;
    private final String brandId;
    private final ConnectionEventListener listener;
    private final ConnectionTaskRegistry registry;
    /**
     * Event delivery, retries and the background timer are all posted here, which lets
     * startDisconnecting cancel them together.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Supplies retry delays, which postDelayed uses as milliseconds. Each failure advances the
     * sequence; a completed connect or a returning network resets it.
     */
    private final BackoffPolicy backoff = new BackoffPolicy.Builder()
            .setInitialInterval(1).setMultiplier(2).setMaxInterval(60000).setMaxElapsedTime(600000).build();

    /**
     * The active state, replaced only through activateState. It is null before the first connect,
     * and events that arrive then are dropped.
     */
    private ChainedEventListener state;
    private List<CallbackTask> tasks;
    /**
     * Position of the running task in tasks. It starts at -1 so that the first nextTask runs index
     * 0.
     */
    private int taskIndex;
    /**
     * Connecting is set only when not connected, and connected is set only as connecting is
     * cleared, so the two are never both true.
     */
    private boolean connecting;
    private boolean connected;
    /**
     * Starts true; retries are scheduled only while in the foreground.
     */
    private boolean foreground = true;
    /**
     * While a service runs, going to the background does not close the socket.
     */
    private boolean serviceRunning;
    /**
     * Set by setShutdownCallback and taken exactly once by disconnected.
     */
    private VoidCallback shutdownCallback;

    /**
     * The state that takes the events of the running flow.
     */
    private class Connecting extends ChainedEventListener {
        Connecting() {
            super(brandId, "connecting");
        }

        /**
         * Success, whether plain or after a retry, advances to the next task.
         */
        @Override
        public void dispatch(TaskSucceededEvent evt) {
            nextTask();
        }

        @Override
        public void dispatch(TaskSucceededAfterRetryEvent evt) {
            nextTask();
        }

        @Override
        public void dispatch(TaskFailedEvent evt) {
            onTaskFailed(evt);
        }
    }

    public SessionStateMachine(SdkContext context, SessionHandler handler, BrandMatcher brandMatcher, String brandId, ConnectionEventListener listener) {
        this.context = context;
        this.handler = handler;
        this.brandMatcher = brandMatcher;
        this.brandId = brandId;
        this.listener = listener;
        // The registry builds the task lists from this machine and the app id stored in
        // preferences, which is null when none is stored.
        this.registry = new ConnectionTaskRegistry(this, context, PrefsManager.getInstance().getString("APP_ID_PREFERENCE_KEY", "appLevelPreferences", null));
    }

    public String getTag() {
        return TAG + "-" + brandId;
    }

    /**
     * Stops the old state before starting the new one, under the lock, so at most one state is
     * started at a time.
     */
    public synchronized void activateState(ChainedEventListener newState) {
        if (state != null) {
            state.stop();
        }
        state = newState;
        state.start();
    }

    public synchronized boolean hasActiveState() {
        return state != null;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized boolean isConnecting() {
        return connecting;
    }

    @Override
    public void onEvent(final BaseEvent event) {
        // Events may come from any thread; posting them makes every state dispatch run on the main
        // thread in the order they were posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChainedEventListener current;
                // Only the read of state is locked. Dispatch runs outside the lock, and the
                // methods it reaches take the lock themselves.
                synchronized (SessionStateMachine.this) {
                    current = state;
                }
                if (current != null) {
                    event.accept(current);
                }
            }
        });
    }

    /**
     * Runs the connection flow (the shorter reconnect flow when the brand was set up before).
     */
    public synchronized void startConnecting(boolean acceptDelay) {
        // A call while a flow runs or after connecting does nothing, so retries and foreground or
        // network triggers cannot start two flows.
        if (connecting || connected) {
            return;
        }
        // No account means logged out. Like a missing network, this returns without setting
        // connecting and without scheduling a retry.
        if (context.getAccountManager().getAccount(brandId) == null) {
            LpLog.info(TAG, "logged out, not connecting " + brandId);
            return;
        }
        if (!handler.isNetworkAvailable()) {
            LpLog.info(TAG, "no network, not connecting " + brandId);
            return;
        }
        connecting = true;
        listener.onStartConnecting();
        // The full flow runs when the brand has no settings yet, its settings ask for it, or no
        // secret is stored; otherwise the reconnect tasks run. For example, after a CSDS failure
        // sets the flag, the next attempt runs the full list even though a secret exists.
        boolean fullFlow = context.getAccountManager().getAccountSettings(brandId) == null
                || context.getAccountManager().getAccountSettings(brandId).isFullConnectionFlowRequired()
                || context.getAccountManager().getAccountSecret(brandId) == null;
        // Copied into a new list so the socket task can be appended without changing the
        // registry's list.
        tasks = new ArrayList<>(fullFlow ? registry.getStartupTasks(this) : registry.getReconnectTasks(this));
        final OpenSocketTask openSocket = new OpenSocketTask(context.getConnectionManager(), context.getAccountManager());
        // The socket task reports through onEvent like every other task, so the final success also
        // arrives on the main thread.
        openSocket.setListener(new TaskCallback<Exception>() {
            @Override
            public void onSuccess() {
                onEvent(new TaskSucceededEvent(openSocket.getTaskName()));
            }

            @Override
            public void onFailure(SessionErrorType errorType, Exception e) {
                onEvent(new TaskFailedEvent(openSocket.getTaskName(), errorType, e));
            }

            @Override
            public void onBooleanResult(boolean success) {
            }
        });
        tasks.add(openSocket);
        // Reset before the state is activated, so that nextTask starts at index 0.
        taskIndex = -1;
        activateState(new Connecting());
        nextTask();
    }

    private synchronized void nextTask() {
        // Ignores late successes after a failure, a disconnect or a network loss has cleared
        // connecting.
        if (!connecting) {
            return;
        }
        taskIndex++;
        // Passing the last index means the socket task succeeded. For example, with four registry
        // tasks plus the socket task, the fifth success sets taskIndex to 5, which equals size,
        // and the brand counts as connected.
        if (taskIndex >= tasks.size()) {
            connecting = false;
            connected = true;
            backoff.reset();
            // Settings must exist here. A completed connect clears the full-flow flag, so the next
            // connect can use the reconnect tasks if a secret is stored.
            context.getAccountManager().getAccountSettings(brandId).setFullConnectionFlowRequired(false);
            listener.onConnected();
            return;
        }
        CallbackTask task = tasks.get(taskIndex);
        LpLog.debug(TAG, "running " + task.getTaskName() + " for " + brandId);
        // The target key is set just before execute, because tasks read the brand from it.
        task.setTargetKey(brandId);
        try {
            task.execute();
        } catch (RuntimeException e) {
            // A task that throws is reported as OPEN_SOCKET through a posted event. It is handled
            // after this locked call returns, and it is retried.
            onEvent(new TaskFailedEvent(task.getTaskName(), SessionErrorType.OPEN_SOCKET, e));
        }
    }

    private synchronized void onTaskFailed(TaskFailedEvent evt) {
        if (!connecting) {
            return;
        }
        // Cleared first, so a second failure or a late success for this flow is ignored.
        connecting = false;
        // The reason is the exception's message, or the task name when there is no exception.
        String reason = evt.exception != null ? evt.exception.getMessage() : evt.taskName;
        LpLog.warn(TAG, evt.taskName + " failed for " + brandId + ": " + reason);
        // An expired user is reported on its own, with no connection error and no retry.
        if (evt.errorType == SessionErrorType.USER_EXPIRED) {
            listener.onUserExpired();
            return;
        }
        listener.onConnectionError(evt.errorType, reason);
        // VERSION and INVALID_CERTIFICATE are reported but never retried.
        if (evt.errorType == SessionErrorType.VERSION || evt.errorType == SessionErrorType.INVALID_CERTIFICATE) {
            return;
        }
        // A CSDS failure forces the full flow on the next attempt, but only when settings exist.
        if (evt.errorType == SessionErrorType.CSDS && context.getAccountManager().getAccountSettings(brandId) != null) {
            context.getAccountManager().getAccountSettings(brandId).setFullConnectionFlowRequired(true);
        }
        retryLater();
    }

    private void retryLater() {
        // Advances before reading, so each failure moves one step further along the backoff
        // sequence.
        backoff.advance();
        long delay = backoff.getNextDelay();
        // A negative delay ends retrying. In the background no retry is scheduled, and
        // moveToForeground or networkAvailable starts the next attempt instead.
        if (delay < 0 || !foreground) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // startConnecting checks every guard again, so a retry that fires after a connect,
                // a logout or a network loss does nothing.
                startConnecting(true);
            }
        }, delay);
    }

    /**
     * Closes the socket; the shutdown callback hears when it is closed.
     */
    public synchronized void startDisconnecting() {
        // Stops the flow first so that later task events are ignored.
        connecting = false;
        // Removes every pending post on the main handler: scheduled retries, the background timer
        // and any events not yet delivered.
        mainHandler.removeCallbacksAndMessages(null);
        CloseConnectionTask close = new CloseConnectionTask(context.getAccountManager());
        close.setTargetKey(brandId);
        close.setListener(new app.task.TaskCallback<Exception>() {
            @Override
            public void onSuccess() {
                disconnected();
            }

            @Override
            public void onFailure(SessionErrorType errorType, Exception e) {
                disconnected();
            }

            @Override
            public void onBooleanResult(boolean success) {
            }
        });
        // Success and failure both end in disconnected, so the shutdown callback runs either way.
        close.execute();
    }

    private void disconnected() {
        VoidCallback callback;
        // The callback is taken and cleared under the lock, so it runs at most once even if
        // disconnected is called twice.
        synchronized (this) {
            connected = false;
            callback = shutdownCallback;
            shutdownCallback = null;
        }
        // The listener is called outside the lock.
        listener.onDisconnected();
        if (callback != null) {
            // The shutdown goes on where the SDK's other steps run, on the main thread: run from the
            // socket's thread, it cleared the stores while the main thread was still stopping them.
            mainHandler.post(callback::onComplete);
        }
    }

    public synchronized void setShutdownCallback(VoidCallback callback) {
        this.shutdownCallback = callback;
        // With nothing to close, the callback runs at once on the calling thread while the lock is
        // still held, and is cleared. Otherwise it waits for disconnected.
        if (!connected && !connecting) {
            shutdownCallback = null;
            callback.onComplete();
        } else {
            startDisconnecting();
        }
    }

    public synchronized void moveToForeground() {
        foreground = true;
        // The handler resumes before connecting; startConnecting does nothing if a flow is already
        // running.
        handler.resume();
        if (!connected) {
            startConnecting(false);
        }
    }

    /**
     * In the background the socket stays open for the given time (ms), then closes.
     */
    public synchronized void moveToBackground(long keepOpenMs) {
        foreground = false;
        // With a service running nothing is scheduled; serviceStopped later calls this again with
        // 0.
        if (serviceRunning) {
            return;
        }
        // A negative keepOpenMs is treated as 0, so the check runs on the next turn of the main
        // loop.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the timer fires. For example, moveToBackground(30000)
                // followed by moveToForeground 10 seconds later leaves foreground true, so the
                // socket stays open.
                if (!foreground && !serviceRunning) {
                    startDisconnecting();
                    handler.pause();
                }
            }
        }, Math.max(0, keepOpenMs));
    }

    public synchronized void networkAvailable() {
        if (foreground && !connected) {
            // A returning network restarts the backoff sequence, so the first failure after it
            // waits the shortest delay.
            backoff.reset();
            startConnecting(false);
        }
    }

    public synchronized void networkLost() {
        // Only the flags change and no close task runs; onDisconnected fires only if the brand had
        // been connected.
        connecting = false;
        if (connected) {
            connected = false;
            listener.onDisconnected();
        }
    }

    /**
     * The socket closed or failed by itself: reconnect.
     */
    public synchronized void onSocketProblem() {
        // Both flags are cleared and the session reset is reported before a backoff retry, which
        // is scheduled only in the foreground.
        connected = false;
        connecting = false;
        listener.onSessionReset();
        retryLater();
    }

    public synchronized void serviceStarted() {
        serviceRunning = true;
    }

    public synchronized void serviceStopped() {
        serviceRunning = false;
        // In the background, the close that was skipped while the service ran is scheduled now,
        // with no delay.
        if (!foreground) {
            moveToBackground(0);
        }
    }
}
