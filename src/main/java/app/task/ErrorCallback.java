package app.task;

import conversation.control.ActionType;

/**
 * Callback notified by a task when it completes its work.
 */
public interface ErrorCallback<E extends Throwable> {

    /**
     * Called when the task has been completed.
     */
    void onSuccess();

    /**
     * Called when a problem occurred in the task.
     *
     * @param actionType type of error
     * @param e         exception
     */
    void onFailure(ActionType actionType, E e);
}
