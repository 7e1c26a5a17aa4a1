package app.task;

import conversation.control.SessionErrorType;

/**
 * Callback notified by a task when it completes its work.
 */
public interface TaskCallback<E extends Throwable> {

    /**
     * Called when the task has been completed.
     */
    void onSuccess();

    /**
     * Called when a problem occurred in the task.
     *
     * @param errorType type of error
     * @param e         exception
     */
    void onFailure(SessionErrorType errorType, E e);

    /**
     * Called with a boolean result of the task.
     */
    void onBooleanResult(boolean success);
}
