/*
 * Connection event with no payload; accept calls the state's dispatch overload for this particular
 * class.
 */
package app.sdk.messaging.controller.connection.events;

import app.sdk.infra.statemachine.BaseEvent;
import messaging.session.ChainedEventListener;

public class SocketOpenedEvent extends BaseEvent {
    @Override
    public void accept(ChainedEventListener state) {
        state.dispatch(this);
    }
}
