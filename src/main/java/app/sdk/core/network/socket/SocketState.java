package app.sdk.core.network.socket;

/**
 * State of one socket connection.
 */
public enum SocketState {
    INIT,
    CONNECTING,
    OPEN,
    CLOSING,
    CLOSED,
    ERROR
}
