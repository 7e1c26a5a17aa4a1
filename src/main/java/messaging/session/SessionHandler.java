/*
 * Declares a network-availability check plus pause and resume operations.
 */
package messaging.session;

public interface SessionHandler {
    boolean isNetworkAvailable();
    void resume();
    void pause();
}
