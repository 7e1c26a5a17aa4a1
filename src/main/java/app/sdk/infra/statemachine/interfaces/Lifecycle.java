package app.sdk.infra.statemachine.interfaces;

/**
 * A state that is entered (start) and left (stop).
 */
public interface Lifecycle {
    void start();

    void stop();
}
