package app.sdk.infra.statemachine;

import messaging.session.ChainedEventListener;

/**
 * An event of the connection state machine; it is handed to the matching dispatch of a state.
 */
public abstract class BaseEvent {
    public abstract void accept(ChainedEventListener state);

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
