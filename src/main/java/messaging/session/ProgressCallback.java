/*
 * Turns one task's outcome into state-machine events for a listener, each tagged with the name
 * given at construction. A success becomes a plain or after-retry succeeded event, and a failure
 * becomes a failed event carrying the error type and exception.
 */
package messaging.session;

import app.sdk.infra.statemachine.BaseEvent;
import app.sdk.infra.statemachine.interfaces.StateEventListener;
import conversation.control.SessionErrorType;
import app.sdk.messaging.controller.connection.events.TaskFailedEvent;
import app.sdk.messaging.controller.connection.events.TaskSucceededAfterRetryEvent;
import app.sdk.messaging.controller.connection.events.TaskSucceededEvent;
import app.task.TaskCallback;

class ProgressCallback implements TaskCallback<Exception> {

    /**
     * Set only by onBooleanResult and never cleared here, so it keeps its last value across later
     * successes.
     */
    private boolean retry = false;

    public ProgressCallback(StateEventListener eventListener, String name){
        this.eventListener = eventListener;
        this.flowName = name;
    }

    @Override
    public void onSuccess() {
        // When all went great
        BaseEvent event = (retry
                ? new TaskSucceededAfterRetryEvent(flowName)
                : new TaskSucceededEvent(flowName));
        eventListener.onEvent(event);
    }

    protected String flowName;
    private StateEventListener eventListener;

    @Override
    public void onFailure(SessionErrorType type, Exception e) {
        eventListener.onEvent(new TaskFailedEvent(flowName, type, e));
    }

    @Override
    public void onBooleanResult(boolean result) {
        retry = result;
    }
}
