package app.sdk.messaging.command.callback;

import conversation.control.SessionErrorType;

/**
 * Callbacks of the login steps.
 */
public final class TaskCallbacks {
    private TaskCallbacks() {
    }

    /**
     * Outcome of an authentication: the consumer token, or why it failed.
     */
    public interface ErrorListener {
        void onSuccess(String token);

        void onFailure(SessionErrorType type, Exception e);
    }
}
