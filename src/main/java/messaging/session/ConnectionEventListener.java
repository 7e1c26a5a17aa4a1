package messaging.session;

import conversation.control.SessionErrorType;

/**
 * Connection lifecycle callbacks. Only failure carries an error type and a message.
 */
public interface ConnectionEventListener {
    void onConnectionStarted();

    void onConnectionFailed(SessionErrorType errType, String errMessage);

    void onConnectionSucceeded();

    void onConnectionClosed();

    void onReconnecting();

    void onSessionExpired();

    void onConnectionLost();
}
