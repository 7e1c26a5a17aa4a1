/*
 * Data-free event; accept hands it to whichever dispatch overload the state declares for this
 * type.
 */
package app.sdk.messaging.controller.connection.events;

import app.sdk.infra.statemachine.BaseEvent;
import messaging.session.ChainedEventListener;

public class SocketErrorEvent extends BaseEvent {
    @Override
    public void accept(ChainedEventListener state) {
        state.dispatch(this);
    }
}
