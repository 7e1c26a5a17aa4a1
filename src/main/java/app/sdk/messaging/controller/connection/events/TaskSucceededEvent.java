/*
 * Reports that a named login task succeeded; the Connecting state answers by starting the next
 * task in the list.
 */
package app.sdk.messaging.controller.connection.events;

import app.sdk.infra.statemachine.BaseEvent;
import messaging.session.ChainedEventListener;

public class TaskSucceededEvent extends BaseEvent {
    public final String taskName;

    public TaskSucceededEvent(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public void accept(ChainedEventListener state) {
        state.dispatch(this);
    }
}
