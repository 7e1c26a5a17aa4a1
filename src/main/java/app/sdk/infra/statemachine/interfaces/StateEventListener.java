package app.sdk.infra.statemachine.interfaces;

import app.sdk.infra.statemachine.BaseEvent;

/**
 * Takes the events of the connection state machine.
 */
public interface StateEventListener {
    void onEvent(BaseEvent event);
}
