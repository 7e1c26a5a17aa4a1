/*
 * Keeps one BrandSession per id and forwards lifecycle commands (connect, disconnect, start, stop,
 * background, foreground, enabled flag, retry delay) to the matching session. When the id has no
 * session, commands do nothing and queries return null, false or 0. A second map ties brand ids to
 * session ids, and the alias-based methods resolve through it before looking up the session. Once
 * registered, a broadcast receiver turns CONNECTION_CONNECTED and CONNECTION_DISCONNECTED into
 * network-available and network-lost calls on every session. closeAllConnections drops that
 * receiver and sets a shared countdown listener on each session, so the caller's callback runs
 * only after every session has reported.
 */
package app.session;

import android.content.Context;
import android.content.Intent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import conversation.control.ConversationController;
import app.chat.model2.BrandSession;
import sdk.core.BroadcastReceiverHandle;
import sdk.core.ConsumerStore;
import app.sdk.core.lifecycle.interfaces.ConnectionLifecycle;
import sdk.core.VoidCallback;
import app.logging.LpLog;

public class ConnectionManager implements ConnectionLifecycle, ConsumerStore {

    private static final String TAG = "d";
    /**
     * Keyed by the id given to addConnection; entries are only added there and only removed by
     * clearAll.
     */
    protected Map<String, BrandSession> connections;
    /**
     * Key is the brand id and value is the session id, as written by mapAlias, which keeps each
     * session id under at most one key.
     */
    protected Map<String, String> aliases;

    protected BroadcastReceiverHandle connectionReceiver = null;
    protected ConversationController sessionContext;

    @Override
    public void addConnection(final String id) {
        // An id already present keeps its existing session, which is only asked to start
        // connecting if idle, so repeated calls never create a second session.
        if (getConnection(id) == null) {
            LpLog.info(TAG, "Adding new AmsConnection: " + id);
            connections.put(id, new BrandSession(sessionContext, id));
        } else {
            getConnection(id).startConnectingIfIdle();
        }
    }

    public ConnectionManager(ConversationController session) {
        sessionContext = session;
        connections = new HashMap<>();
        aliases = new HashMap<>();
    }

    @Override
    public void registerConnectionReceiver() {

        // The null check makes registration idempotent: a second call while a receiver is held
        // builds nothing.
        if (connectionReceiver == null) {
            LpLog.debug(TAG, "Registering Connection Receiver");
            BroadcastReceiverHandle.BroadcastReceiverBuilder builder = new BroadcastReceiverHandle.BroadcastReceiverBuilder();
            builder.addAction("CONNECTION_CONNECTED");
            builder.addAction("CONNECTION_DISCONNECTED");
            connectionReceiver = builder.build(new BroadcastReceiverHandle.BroadcastListener() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    LpLog.debug(TAG, "-----Broadcast----- " + intent.getAction());

                    // Reconnect all connections when connected,
                    // close sockets for all consumer connections when disconnected
                    switch (intent.getAction()) {
                        case "CONNECTION_CONNECTED":
                            reconnectAll();
                            break;
                        case "CONNECTION_DISCONNECTED":
                            // Walks the live key set; disconnectConnection only looks sessions up
                            // and does not change the map.
                            for (String k : connections.keySet()) {
                                disconnectConnection(k);
                            }
                            break;

                    }
                }
            });
        }
    }

    /**
     * Hands network-available to every known session; the receiver calls this when
     * CONNECTION_CONNECTED arrives.
     */
    protected void reconnectAll() {
        for (String k : connections.keySet()) {
            connectConnection(k);
        }
    }

    public void unregisterConnectionReceiver() {
        // Clearing the handle after unregistering lets registerConnectionReceiver build a fresh
        // receiver later.
        if (connectionReceiver != null) {
            LpLog.debug(TAG, "Unregistering Connection Receiver");
            connectionReceiver.unregister();
            connectionReceiver = null;
        }
    }

    @Override
    public BrandSession getConnection(String id) {
        return connections.get(id);
    }

    public long getLastSeen(String id) {
        BrandSession c = getConnection(id);
        // An unknown id reports 0 rather than failing.
        return c == null ? 0 : c.getLastUpdateTime();
    }

    /**
     * Reverse lookup: scans the alias map and returns the key whose value equals the argument, or
     * null; mapAlias keeps that key unique for a given value.
     */
    public String findIdByAlias(String alias) {
        for (Map.Entry<String, String> entry : aliases.entrySet()) {
            if (entry.getValue().equals(alias)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public boolean isConnectionConnected(String id) {
        BrandSession c = getConnection(id);
        return c != null && c.isConnected();
    }

    @Override
    public boolean isConnectionOpen(String id) {
        BrandSession c = getConnection(id);
        return c != null && c.isEnabled();
    }

    @Override
    public boolean isAliasConnected(String alias) {
        // The argument is first mapped through aliases to a session id; an unmapped alias yields a
        // null lookup and therefore false.
        BrandSession c = getConnection(aliases.get(alias));
        return c != null && c.isLastUpdateUnset();
    }

    @Override
    public boolean isConnectionActive(String id) {
        BrandSession c = getConnection(id);
        return c != null && c.isConnecting();
    }

    public boolean isConnectionReady(String id) {
        BrandSession c = getConnection(id);
        return c != null && c.isSocketReady();
    }

    @Override
    public boolean isConnectionPaused(String id) {
        BrandSession c = getConnection(id);
        return c != null && c.isUpdated();
    }

    @Override
    public void pauseConnection(String id) {
        BrandSession c = getConnection(id);
        if (c != null) {
            c.moveToForeground();
        }
    }

    @Override
    public void connectConnection(String id) {
        BrandSession c = getConnection(id);
        if (c == null) {
            return;
        }
        c.networkAvailable();
    }

    @Override
    public void disconnectConnection(String id) {
        BrandSession c = getConnection(id);
        if (c == null) {
            return;
        }
        c.networkLost();
    }

    @Override
    public BrandSession.SocketStateListener getConnectionState(String id) {
        BrandSession c = getConnection(id);
        if (c == null) {
            return null;
        }
        return c.registerSocket();
    }

    @Override
    public void resumeConnection(String id) {
        BrandSession c = getConnection(id);
        if (c != null) {
            c.serviceStarted();
        }
    }

    @Override
    public void stopConnection(String id) {
        BrandSession c = getConnection(id);
        if (c != null) {
            c.serviceStopped();
        }
    }

    public long getConnectionAge(String id) {
        BrandSession c = getConnection(id);
        if (c == null) {
            return 0;
        }
        return c.getRetryDelay();
    }

    @Override
    public void openConnection(final String id) {
        // Starts the session with both the immediate and wait arguments false.
        updateConnection(id, false, false);
    }

    public void setConnectionDelay(String id, long delay) {
        // Like isAliasConnected, this resolves the id through aliases first, unlike the other
        // setters here, which take the session id directly.
        BrandSession c = getConnection(aliases.get(id));
        if (c == null) {
            return;
        }
        c.updateLastUpdateTime(delay);
    }

    @Override
    public void updateConnection(String id, boolean immediate, boolean wait) {
        BrandSession c = getConnection(id);
        if (c == null) {
            return;
        }
        c.startConnecting(immediate, wait);
    }

    public String getAlias(String id) {
        return aliases.get(id);
    }

    public void setConnectionLimit(String id, long delay) {
        BrandSession c = getConnection(id);
        if (c != null) {
            c.moveToBackground(delay);
        }
    }

    public void setConnectionTimeout(String id, long delay) {
        BrandSession c = getConnection(id);
        if (c != null) {
            c.setRetryDelay(delay);
        }
    }

    @Override
    public void mapAlias(String id, String brandId) {
        // Removes every key currently pointing at this session id before adding the new pair. For
        // example, with {A→s1}, mapAlias("s1", "B") leaves only {B→s1}.
        Iterator<Map.Entry<String, String>> iter = aliases.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            if (entry.getValue().equals(id)) {
                iter.remove();
            }
        }
        aliases.put(brandId, id);
    }

    @Override
    public void resetConnection(String id) {
        BrandSession c = getConnection(id);
        if (c == null) {
            return;
        }
        // Resets the session by writing 0 as its last update time.
        c.updateLastUpdateTime(0L);
    }

    @Override
    public void setConnectionFlag(String id, boolean flag) {
        BrandSession c = getConnection(id);
        if (c == null) {
            return;
        }
        c.setEnabled(flag);
    }

    @Override
    public void closeAllConnections(VoidCallback callback) {

        // Done first so that no later connect or disconnect broadcast reaches the sessions while
        // they are being closed.
        unregisterConnectionReceiver();

        Collection<BrandSession> conns = connections.values();
        int count = conns.size();

        // With no sessions the callback runs at once, since no listener would ever count down.
        if (count > 0) {
            // One shared countdown serves all sessions. For example, three sessions need three
            // onComplete calls before the caller's callback fires.
            CountdownCallback cb = new CountdownCallback(count, callback);
            for (BrandSession c : conns) {
                c.setStateListener(cb);
            }
        } else {
            callback.onComplete();
        }
    }

    @Override
    public void clearAll() {
        // Empties both maps; the broadcast receiver and the history-service brand set are left as
        // they are.
        aliases.clear();
        connections.clear();
    }

    // Calls the delegate once all expected connections have counted down
    private static class CountdownCallback implements VoidCallback {

        private VoidCallback delegate;
        int remaining;

        public CountdownCallback(int expected, VoidCallback delegate) {
            this.delegate = delegate;
            this.remaining = expected;
        }

        @Override
        public void onComplete() {
            // The delegate fires only on the step that reaches exactly zero; any further calls
            // drive the count negative and do not call it again.
            remaining--;
            if (remaining == 0) {
                delegate.onComplete();
            }
        }
    }

    /**
     * Brand ids marked by setUseInca; access goes only through the two synchronized methods below.
     */
    private final java.util.Set<String> incaBrands = new java.util.HashSet<>();

    /**
     * Whether the brand's next conversation list is to be completed from the history service.
     */
    public synchronized boolean shouldUseInca(String brandId) {
        return incaBrands.contains(brandId);
    }

    public synchronized void setUseInca(String brandId, boolean useInca) {
        if (useInca) {
            incaBrands.add(brandId);
        } else {
            incaBrands.remove(brandId);
        }
    }
}
