/*
 * The contract for one connection per id: adding, opening, connecting, pausing, resuming, stopping
 * and closing them, querying their state, and mapping an alias to a brand id. BrandSession
 * supplies the connection object and its socket state listener.
 */
package app.sdk.core.lifecycle.interfaces;

import app.chat.model2.BrandSession;
import sdk.core.VoidCallback;

/**
 * The brand connections the SDK keeps: opening, pausing, closing them and their state.
 */
public interface ConnectionLifecycle {
    void addConnection(final String id);

    void registerConnectionReceiver();

    BrandSession getConnection(String id);

    boolean isConnectionConnected(String id);

    boolean isConnectionOpen(String id);

    boolean isAliasConnected(String alias);

    boolean isConnectionActive(String id);

    boolean isConnectionPaused(String id);

    void pauseConnection(String id);

    void connectConnection(String id);

    void disconnectConnection(String id);

    BrandSession.SocketStateListener getConnectionState(String id);

    void resumeConnection(String id);

    void stopConnection(String id);

    void openConnection(final String id);

    void updateConnection(String id, boolean immediate, boolean wait);

    void mapAlias(String id, String brandId);

    void resetConnection(String id);

    void setConnectionFlag(String id, boolean flag);

    /**
     * Unlike the per-id calls, this one takes a VoidCallback, so the caller learns of completion
     * through the callback rather than on return.
     */
    void closeAllConnections(VoidCallback callback);
}
