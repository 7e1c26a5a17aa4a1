package app.sdk.core.lifecycle.callback;

/**
 * Outcome of an initialization step.
 */
public interface InitCallback {
    void onComplete();

    void onError(Exception e);
}
