package app.sdk.core.statemachine;

import app.sdk.messaging.controller.connection.events.ConnectEvent;
import app.sdk.messaging.session.state.SessionStateMachine;
import messaging.session.ChainedEventListener;

/**
 * The idle state of a brand's connection: a connect event starts connecting.
 */
public class IdleState extends ChainedEventListener {
    private final SessionStateMachine machine;

    public IdleState(String tag, SessionStateMachine machine) {
        super(tag, "idle");
        this.machine = machine;
    }

    @Override
    public void dispatch(ConnectEvent evt) {
        machine.startConnecting(false);
    }
}
