package app.sdk.core.account;

/**
 * The caller's callback for the outcome of a logout.
 */
public interface AccountInfo {
    void onLogoutSucceed();

    void onLogoutFailed();
}
