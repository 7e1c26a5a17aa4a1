/*
 * Runs each InitStep as soon as add is called and reports the outcome to the step's AccountConfig,
 * when it has one. A step that is also a ShutdownStep is kept, at most one per class, and is then
 * given init with a callback that reports instead. shutdown asks each kept step to shut down, and
 * on completion calls onShutdown and the step's AccountInfo. running turns true after any onInit
 * succeeds, and false on a ShutdownStep init error or on shutdown.
 */
package app.sdk.core.lifecycle;

import java.util.ArrayList;
import java.util.List;

import app.logging.LpLog;
import app.sdk.core.account.AccountConfig;
import app.sdk.core.account.AccountInfo;
import app.sdk.core.lifecycle.callback.InitCallback;
import app.sdk.core.steps.InitStep;
import app.sdk.core.steps.ShutdownStep;
import sdk.core.InterceptorProvider;
import sdk.core.VoidCallback;

/**
 * Runs the SDK's initialization steps as they are added and keeps the ones that take part in
 * shutdown.
 */
public class LifecycleManager {
    private static final String TAG = "LifecycleManager";

    private final List<ShutdownStep> shutdownSteps = new ArrayList<>();
    private InterceptorProvider interceptorProvider;
    private boolean running;

    public InterceptorProvider getInterceptorProvider() {
        return interceptorProvider;
    }

    public boolean isRunning() {
        return running;
    }

    public void add(InitStep step) {
        // Read once, before onInit, so both the synchronous failure path and the later init
        // callbacks report to the same AccountConfig.
        final AccountConfig config = step.getAccountConfig();
        try {
            step.onInit();
            running = true;
        } catch (Exception e) {
            LpLog.error(TAG, "init step failed", e);
            if (config != null) {
                config.onInitFailed(e);
            }
            // A step whose onInit threw is neither kept for shutdown nor given init.
            return;
        }
        if (step instanceof ShutdownStep) {
            ShutdownStep shutdownStep = (ShutdownStep) step;
            // Initializing again replaces the earlier set-up, so logout shuts the SDK down once.
            shutdownSteps.removeIf(kept -> kept.getClass() == shutdownStep.getClass());
            shutdownSteps.add(shutdownStep);
            shutdownStep.init(new InitCallback() {
                @Override
                public void onComplete() {
                    LpLog.debug(TAG, "init step complete");
                    if (config != null) {
                        config.onInitSucceed();
                    }
                }

                @Override
                public void onError(Exception e) {
                    LpLog.error(TAG, "init step failed", e);
                    running = false;
                    if (config != null) {
                        config.onInitFailed(e);
                    }
                }
            });
        } else if (config != null) {
            config.onInitSucceed();
        }
    }

    /**
     * Shuts the kept steps down (logout), then reports to each step's AccountInfo.
     */
    public void shutdown() {
        // Iterates over a copy, so a step that calls back into this manager during shutdown cannot
        // disturb the loop. The list is cleared right after the loop, whether or not the callbacks
        // have run yet.
        for (final ShutdownStep step : new ArrayList<>(shutdownSteps)) {
            step.shutdown(new VoidCallback() {
                @Override
                public void onComplete() {
                    step.onShutdown();
                    AccountInfo info = step.getAccountInfo();
                    if (info != null) {
                        info.onLogoutSucceed();
                    }
                }
            });
        }
        shutdownSteps.clear();
        running = false;
    }
}
