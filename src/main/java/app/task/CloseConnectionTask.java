/*
 * Closes the push socket for the target's consumer URL and reports success once it is down.
 * execute looks up the socket state in PushRegistry. A socket that is connecting, closing or open
 * gets a one-shot state watcher and is then closed. A closed or errored socket reports success at
 * once. The watcher reports success when the socket reaches CLOSED or ERROR, then removes itself.
 */
package app.task;

import app.chat.model2.LoginTimer;
import app.logging.LpLog;
import app.sdk.core.network.socket.PushRegistry;
import app.sdk.core.network.socket.SocketState;
import app.sdk.core.network.socket.state.StateListener;
import app.session.AccountManager;

/**
 * Closes the open socket connection.
 */
public class CloseConnectionTask extends CallbackTask {
    private static final String TAG = "CloseConnectionTask";

    private AccountManager store;

    public CloseConnectionTask(final AccountManager store) {
        this.store = store;
    }

    @Override
    public void execute() {
        LpLog.debug(TAG, "Running close socket task...");

        LoginTimer.startCloseConnectionTask();

        final String socketURL = store.getConsumerUrl(targetKey);

        SocketState socketState = PushRegistry.getInstance().getSocketState(socketURL);
        LpLog.info(TAG, "Current socket state: " + socketState);

        //check if connection is open
        switch (socketState) {
            case CONNECTING:
            case CLOSING:
            case OPEN:
                // Set listener for current state
                watchSocketClosure(socketURL);

                //Close current connection
                PushRegistry.getInstance().closeSocket(socketURL);
                break;
            case CLOSED:
            case ERROR:
            default:
                //Current socket is not open
                listener.onSuccess();
                break;
        }
    }

    private void watchSocketClosure(String socketUrl) {
        PushRegistry.getInstance().register(socketUrl, new StateListener()  {
            @Override
            public void onStateChanged(SocketState newState) {
                LpLog.info(TAG, "new socket state:" + newState.name());
                // Only CLOSED and ERROR end the wait; any other state leaves the watcher
                // registered and waiting.
                switch (newState) {
                    case ERROR:
                    case CLOSED:
                        // remove listener
                        PushRegistry.getInstance().unregister(socketUrl, this);
                        LoginTimer.endCloseConnectionTask();
                        listener.onSuccess();
                        break;
                }
            }
        });
    }

    @Override
    public String getTaskName() {
        return "CloseConnectionTask";
    }
}
