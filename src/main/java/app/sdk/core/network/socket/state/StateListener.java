package app.sdk.core.network.socket.state;

import app.sdk.core.network.socket.SocketState;

/**
 * Hears the state changes of a socket connection.
 */
public interface StateListener {
    void onStateChanged(SocketState state);

    default void onDisconnected(String reason, int code) {
    }
}
