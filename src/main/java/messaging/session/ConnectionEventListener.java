/*
 * Declares callbacks for connection start, success, error, disconnect, session reset, token expiry
 * and user expiry.
 */
package messaging.session;

import conversation.control.SessionErrorType;

public interface ConnectionEventListener {
    void onStartConnecting();

    void onConnectionError(SessionErrorType errType, String reason);

    void onConnected();

    void onDisconnected();

    void onSessionReset();

    void onTokenExpired();

    void onUserExpired();
}
