/*
 * Keeps one WebSocket per consumer URL, each wrapped in a Connection that is also its OkHttp
 * listener. enqueue stores the request's parser under its request id, then sends the body or holds
 * it in the outbox until onOpen flushes it. A reply carrying a reqId goes to the parser taken from
 * pending; any other message goes to the handler registered for its type. On close or failure,
 * lost empties pending and the outbox, notifies the listeners, and tells each dropped parser that
 * its request was lost.
 */
package app.sdk.core.network.socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.requests.BaseRequest;
import app.infra.socket.parsing.ResponseParser;
import app.logging.LpLog;
import app.sdk.core.network.socket.state.StateListener;
import com.evdedex.infra.utils.TlsClientSetup;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The SDK's socket manager: one WebSocket per consumer URL. Requests are sent on their URL's
 * socket (queued until it opens) and each reply goes to its request's parser by reqId; messages
 * without a reqId are notifications, handed to the handler registered for their type.
 */
public class PushRegistry {
    private static final String TAG = "PushRegistry";

    /**
     * Handles a server notification (a message with no reqId).
     */
    public interface NotificationHandler {
        void onNotification(JSONObject message) throws JSONException;
    }

    private static PushRegistry instance;

    private final Map<String, Connection> connections = new HashMap<>();
    private final Map<String, NotificationHandler> notificationHandlers = new HashMap<>();

    public static synchronized PushRegistry getInstance() {
        if (instance == null) {
            instance = new PushRegistry();
        }
        return instance;
    }

    /**
     * Creates the Connection on first use, so register, getSocketState, enqueue and closeSocket
     * all work before connect. This map is guarded by the registry's lock, while each Connection's
     * fields are guarded by its own lock.
     */
    private synchronized Connection connection(String url) {
        Connection c = connections.get(url);
        if (c == null) {
            c = new Connection(url);
            connections.put(url, c);
        }
        return c;
    }

    public void register(String url, StateListener listener) {
        connection(url).listeners.add(listener);
    }

    public void unregister(String url, StateListener listener) {
        connection(url).listeners.remove(listener);
    }

    public SocketState getSocketState(String url) {
        return connection(url).state;
    }

    /**
     * Adds notification handlers, by notification type.
     */
    public void register(Map<String, NotificationHandler> handlers) {
        synchronized (notificationHandlers) {
            // Handlers are keyed by message type, and a later map replaces an earlier handler of
            // the same type.
            notificationHandlers.putAll(handlers);
        }
    }

    /**
     * Opens the socket of a consumer URL at the given address (wss URL with token and
     * parameters). An open or opening socket is kept.
     */
    public void connect(String url, String address) {
        Connection c = connection(url);
        synchronized (c) {
            // Any other state gets a new socket. Because c.socket is reassigned, late events from
            // a socket that was still CLOSING are ignored by the identity checks in onClosed and
            // onFailure.
            if (c.state == SocketState.OPEN || c.state == SocketState.CONNECTING) {
                return;
            }
            c.setState(SocketState.CONNECTING);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TlsClientSetup.useTls12(builder);
            c.socket = builder.build().newWebSocket(new Request.Builder().url(address).build(), c);
        }
    }

    public void closeSocket(String url) {
        Connection c = connection(url);
        synchronized (c) {
            if (c.socket != null) {
                c.setState(SocketState.CLOSING);
                // 1000 is the WebSocket normal-closure code, and onClosed reports it to listeners
                // as 0.
                c.socket.close(1000, "closed by client");
            }
        }
    }

    public void enqueue(BaseRequest request) {
        Connection c = connection(request.getSocketUrl());
        synchronized (c) {
            // The parser is stored under the same lock that onMessage takes, so a fast reply finds
            // it. A repeated request id replaces the earlier parser.
            c.pending.put(request.getRequestId(), request.getResponseHandler());
            String body = request.getBody();
            LpLog.debug(TAG, request.getTag() + ": sending " + body);
            if (c.state == SocketState.OPEN) {
                c.socket.send(body);
            } else {
                // A body held here is sent by onOpen. If the socket fails first, lost drops the
                // body and the request's parser gets requestLost.
                c.outbox.add(body);
            }
        }
    }

    /**
     * Closes every socket and forgets all of them.
     */
    public void clear() {
        List<Connection> all;
        synchronized (this) {
            all = new ArrayList<>(connections.values());
            connections.clear();
        }
        for (Connection c : all) {
            if (c.socket != null) {
                // cancel drops the socket without the closing handshake that closeSocket uses.
                // Notification handlers stay registered.
                c.socket.cancel();
            }
        }
    }

    private void onMessage(Connection c, String text) {
        try {
            JSONObject json = new JSONObject(text);
            String type = json.optString("type");
            if (json.has("reqId")) {
                ResponseParser parser;
                synchronized (c) {
                    // remove rather than get, so a second reply with the same id is only logged. A
                    // non-numeric reqId makes getLong throw, and that is caught below.
                    parser = c.pending.remove(json.getLong("reqId"));
                }
                if (parser != null) {
                    parser.resolveParser(type).handle(json);
                } else {
                    LpLog.warn(TAG, "No request for reply " + json.optLong("reqId"));
                }
            } else {
                NotificationHandler handler;
                synchronized (notificationHandlers) {
                    handler = notificationHandlers.get(type);
                }
                if (handler != null) {
                    // Runs outside any lock, and a JSONException it throws is logged like a
                    // malformed message.
                    handler.onNotification(json);
                } else {
                    LpLog.debug(TAG, "Unhandled notification " + type);
                }
            }
        } catch (JSONException e) {
            LpLog.error(TAG, "Bad socket message", e);
        }
    }

    private class Connection extends WebSocketListener {
        final String url;
        final List<StateListener> listeners = new CopyOnWriteArrayList<>();
        final Map<Long, ResponseParser> pending = new HashMap<>();
        final List<String> outbox = new ArrayList<>();
        volatile SocketState state = SocketState.INIT;
        WebSocket socket;

        Connection(String url) {
            this.url = url;
        }

        /**
         * Called under this Connection's lock from connect and closeSocket, but after the lock is
         * released in lost and onOpen.
         */
        void setState(SocketState newState) {
            state = newState;
            for (StateListener l : listeners) {
                l.onStateChanged(newState);
            }
        }

        private void lost(SocketState newState, String reason, int code) {
            List<ResponseParser> lost;
            // Reset under the lock, so an enqueue that runs after this point waits in the empty
            // outbox for the next connect.
            synchronized (this) {
                lost = new ArrayList<>(pending.values());
                pending.clear();
                outbox.clear();
                socket = null;
                state = newState;
            }
            // The close code goes out first: a listener that hears the new state may unregister.
            for (StateListener l : listeners) {
                l.onDisconnected(reason, code);
            }
            setState(newState);
            for (ResponseParser p : lost) {
                p.requestLost();
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // The flush and the switch to OPEN happen in one locked block, so no enqueue can put a
            // body ahead of the queued ones or into the outbox after the flush.
            synchronized (this) {
                for (String body : outbox) {
                    webSocket.send(body);
                }
                outbox.clear();
                state = SocketState.OPEN;
            }
            setState(SocketState.OPEN);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            PushRegistry.this.onMessage(this, text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            synchronized (this) {
                if (webSocket != socket) {
                    return;
                }
            }
            // A normal close (1000) is reported as code 0, and any other code, for example 1001,
            // is passed on unchanged.
            lost(SocketState.CLOSED, reason, code == 1000 ? 0 : code);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            LpLog.warn(TAG, t);
            synchronized (this) {
                if (webSocket != socket) {
                    return;
                }
            }
            // A null message becomes the text "null". An SSLException, such as a handshake
            // failure, is reported with code 1200, and every other failure with -1.
            lost(SocketState.ERROR, String.valueOf(t.getMessage()), t instanceof javax.net.ssl.SSLException ? 1200 : -1);
        }
    }
}
