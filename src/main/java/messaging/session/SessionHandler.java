package messaging.session;

/**
 * Tracks whether a session is active and receives open and close notifications.
 */
public interface SessionHandler {
    boolean isSessionActive();
    void onSessionOpened();
    void onSessionClosed();
}
