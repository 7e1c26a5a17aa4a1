/*
 * An InitStep that LifecycleManager keeps for logout: after onInit it is given init, and shutdown
 * leads to onShutdown and the getAccountInfo report.
 */
package app.sdk.core.steps;

import app.sdk.core.account.AccountConfig;
import app.sdk.core.account.AccountInfo;
import app.sdk.core.lifecycle.callback.InitCallback;
import sdk.core.VoidCallback;

/**
 * An initialization step that also takes part in shutdown and logout.
 */
public abstract class ShutdownStep extends InitStep {

    @Override
    public AccountConfig getAccountConfig() {
        // With this default, LifecycleManager reports to no AccountConfig unless a subclass
        // overrides it.
        return null;
    }

    public abstract void init(InitCallback callback);

    public abstract AccountInfo getAccountInfo();

    public abstract void onShutdown();

    public abstract void shutdown(VoidCallback callback);
}
