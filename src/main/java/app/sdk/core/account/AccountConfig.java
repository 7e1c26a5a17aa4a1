package app.sdk.core.account;

/**
 * The caller's callback for the outcome of SDK initialization.
 */
public interface AccountConfig {
    void onInitSucceed();

    void onInitFailed(Exception e);
}
