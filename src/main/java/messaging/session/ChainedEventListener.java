/*
 * Forms a chain of listeners in which each node passes lifecycle calls and connection or task
 * events to its parent. Every dispatch overload, start and stop hand the call to the parent
 * unchanged when one is set and do nothing at the root. A subclass therefore handles only the
 * events it overrides, and all other events climb the chain until some node handles them or the
 * root drops them. The parent is set by whichever constructor builds the node.
 */
package messaging.session;

import app.sdk.infra.statemachine.interfaces.Lifecycle;
import app.sdk.messaging.controller.connection.events.AuthenticatedEvent;
import app.sdk.messaging.controller.connection.events.BackgroundEvent;
import app.sdk.messaging.controller.connection.events.ConnectEvent;
import app.sdk.messaging.controller.connection.events.DisconnectEvent;
import app.sdk.messaging.controller.connection.events.ForegroundEvent;
import app.sdk.messaging.controller.connection.events.NetworkAvailableEvent;
import app.sdk.messaging.controller.connection.events.NetworkLostEvent;
import app.sdk.messaging.controller.connection.events.ReconnectEvent;
import app.sdk.messaging.controller.connection.events.ResetEvent;
import app.sdk.messaging.controller.connection.events.SessionExpiredEvent;
import app.sdk.messaging.controller.connection.events.ShutdownEvent;
import app.sdk.messaging.controller.connection.events.SocketClosedEvent;
import app.sdk.messaging.controller.connection.events.SocketErrorEvent;
import app.sdk.messaging.controller.connection.events.SocketOpenedEvent;
import app.sdk.messaging.controller.connection.events.TaskFailedEvent;
import app.sdk.messaging.controller.connection.events.TaskSucceededAfterRetryEvent;
import app.sdk.messaging.controller.connection.events.TaskSucceededEvent;
import app.sdk.messaging.controller.connection.events.TimeoutEvent;

public class ChainedEventListener implements Lifecycle {
    /**
     * Package-private and not final, so code in this package can relink a node after construction;
     * null marks the root of the chain.
     */
    ChainedEventListener parent = null;
    protected final String description;
    protected final String name;

    public ChainedEventListener(ChainedEventListener parent, String name, String description) {
        this.parent = parent;
        this.name = name;
        this.description = description;
    }

    /**
     * Builds a root node, where events and lifecycle calls stop unless a subclass overrides them.
     */
    public ChainedEventListener(String name, String description) {
        this(null, name, description);
    }

    /**
     * With the base behaviour, starting a leaf reaches every ancestor up to the root; a subclass
     * that overrides this keeps that only by calling super.start().
     */
    @Override
    public void start() {
        if (parent != null) {
            parent.start();
        }
    }

    /**
     * Follows the same upward path as start, so a subclass that overrides it must call
     * super.stop() to keep stopping its ancestors.
     */
    @Override
    public void stop() {
        if (parent != null) {
            parent.stop();
        }
    }

    /**
     * Both state checks return false in this class; only an overriding subclass can report another
     * state.
     */
    public boolean isActive() {
        return false;
    }

    public boolean isClosed() {
        return false;
    }

    /**
     * Returns only the name, so the description never appears in the string form.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Java picks the overload from the argument's compile-time type, so a subclass intercepts an
     * event type only by overriding that exact dispatch signature; every other signature keeps
     * forwarding to the parent.
     */
    public void dispatch(TaskSucceededEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(TaskFailedEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(TaskSucceededAfterRetryEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(ForegroundEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(ConnectEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(DisconnectEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(BackgroundEvent evt){
        if(parent != null){
              parent.dispatch(evt);
        }
    }

    public void dispatch(NetworkAvailableEvent evt){
        if(parent != null){
              parent.dispatch(evt);
        }
    }

    public void dispatch(NetworkLostEvent evt){
        if(parent != null){
              parent.dispatch(evt);
        }
    }

    public void dispatch(SocketOpenedEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(SocketClosedEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(SocketErrorEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(ReconnectEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(TimeoutEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(ShutdownEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(ResetEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(AuthenticatedEvent evt){
        if(parent != null){
            parent.dispatch(evt);
        }
    }

    public void dispatch(SessionExpiredEvent evt){
        if(parent != null){
              parent.dispatch(evt);
        }
    }
}
