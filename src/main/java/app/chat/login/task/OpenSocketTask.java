/*
 * Runs as one step of a callback-driven task chain. It looks up the brand's consumer socket URL
 * and session by targetKey. If either is missing, it fails with OPEN_SOCKET. Otherwise it
 * registers the task's listener on the session and asks the push registry to connect to the URL
 * with the account secret added as a token query parameter. The task finishes later, through that
 * listener, not in execute.
 */
package app.chat.login.task;

import android.net.Uri;

import app.chat.model2.BrandSession;
import app.chat.model2.LoginTimer;
import app.sdk.core.network.socket.PushRegistry;
import app.session.AccountManager;
import app.session.ConnectionManager;
import app.task.CallbackTask;
import conversation.control.SessionErrorType;

/**
 * Opens the brand's socket with the consumer token; the brand's socket listener completes the
 * task when the socket opens (or fails it when it closes).
 */
public class OpenSocketTask extends CallbackTask {
    private final ConnectionManager connections;
    private final AccountManager accounts;

    public OpenSocketTask(ConnectionManager connections, AccountManager accounts) {
        this.connections = connections;
        this.accounts = accounts;
    }

    @Override
    public void execute() {
        // The timer starts before the checks, so attempts that fail at once are timed too.
        LoginTimer.startOpenSocketTask();
        String url = accounts.getConsumerUrl(targetKey);
        BrandSession session = connections.getConnection(targetKey);
        if (url == null || session == null) {
            // Returns right after failing, so a missing address never reaches registerSocket or
            // connect.
            listener.onFailure(SessionErrorType.OPEN_SOCKET, new Exception("no socket address for " + targetKey));
            return;
        }
        // The listener is attached before connect is called, so an open or close reported by the
        // connection finds a callback waiting.
        session.registerSocket().setPendingCallback(listener);
        // appendQueryParameter encodes the secret and adds it as ?token=… to a URL with no query,
        // or as &token=… after an existing query; the other parts of the URL are kept.
        String address = Uri.parse(url).buildUpon().appendQueryParameter("token", accounts.getAccountSecret(targetKey)).build().toString();
        // Both the plain URL and the tokened address are passed, so the registry can key the
        // socket by the former and dial the latter.
        PushRegistry.getInstance().connect(url, address);
    }

    @Override
    public String getTaskName() {
        return "OpenSocketTask";
    }
}
