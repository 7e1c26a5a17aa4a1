package app.sdk.core.steps;

import app.sdk.core.account.AccountConfig;
import app.sdk.core.lifecycle.LifecycleManager;
import sdk.core.InterceptorProvider;

/**
 * The first lifecycle step: holds the interceptor provider; it has no work of its own.
 */
public class InterceptorChain extends InitStep {
    private final InterceptorProvider provider;
    private final LifecycleManager lifecycle;

    public InterceptorChain(InterceptorProvider provider, LifecycleManager lifecycle) {
        this.provider = provider;
        this.lifecycle = lifecycle;
    }

    @Override
    public AccountConfig getAccountConfig() {
        return null;
    }

    @Override
    public void onInit() {
    }
}
