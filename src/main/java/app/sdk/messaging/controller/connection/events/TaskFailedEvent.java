/*
 * Carries a failed login task's name, error type and exception to the current state.
 * SessionStateMachine's Connecting state passes it to onTaskFailed, which uses errorType to choose
 * between stopping and retrying.
 */
package app.sdk.messaging.controller.connection.events;

import app.sdk.infra.statemachine.BaseEvent;
import conversation.control.SessionErrorType;
import messaging.session.ChainedEventListener;

public class TaskFailedEvent extends BaseEvent {
    public final String taskName;
    public final SessionErrorType errorType;
    public final Exception exception;

    public TaskFailedEvent(String taskName, SessionErrorType errorType, Exception exception) {
        this.taskName = taskName;
        this.errorType = errorType;
        this.exception = exception;
    }

    @Override
    public void accept(ChainedEventListener state) {
        state.dispatch(this);
    }
}
