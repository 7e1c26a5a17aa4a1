package app.sdk.core.steps;

import app.sdk.core.account.AccountConfig;

/**
 * A step of SDK initialization: onInit runs it, and the outcome goes to getAccountConfig().
 */
public abstract class InitStep {
    public abstract AccountConfig getAccountConfig();

    public abstract void onInit();
}
