/*
 * Connection event with no data; accept calls the state's dispatch overload declared for this
 * type.
 */
package app.sdk.messaging.controller.connection.events;

import app.sdk.infra.statemachine.BaseEvent;
import messaging.session.ChainedEventListener;

public class TimeoutEvent extends BaseEvent {
    @Override
    public void accept(ChainedEventListener state) {
        state.dispatch(this);
    }
}
