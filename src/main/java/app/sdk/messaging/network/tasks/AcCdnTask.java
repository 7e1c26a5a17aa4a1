/*
 * Login step that requests the account's stats from its acCdnDomain, passing the account names. It
 * stores the returned flag as the auto-messages setting before reporting success to the task
 * listener.
 */
package app.sdk.messaging.network.tasks;

import app.chat.model.Stats;
import app.session.AccountManager;
import app.task.CallbackTask;
import config.LpTagRequest;
import conversation.control.SessionErrorType;
import sdk.core.ResultCallback;

/**
 * Reads the account's feature flags (auto messages) from the ac-cdn.
 */
public class AcCdnTask extends CallbackTask {
    private final AccountManager accounts;

    public AcCdnTask(AccountManager accounts) {
        this.accounts = accounts;
    }

    @Override
    public void execute() {
        new LpTagRequest(accounts.getAccountValue(targetKey, "acCdnDomain"), targetKey, accounts.getAccountNames(targetKey),
                new ResultCallback<Stats, Exception>() {
                    @Override
                    public void onSuccess(Stats stats) {
                        // The account settings for targetKey must already exist here. The flag
                        // sets whether auto messages are enabled.
                        accounts.getAccountSettings(targetKey).setAutoMessagesEnabled(stats.isFlag());
                        listener.onSuccess();
                    }

                    @Override
                    public void onError(Exception e) {
                        // Every failure is reported as INVALID_CERTIFICATE, an error type that
                        // SessionStateMachine reports but does not retry.
                        listener.onFailure(SessionErrorType.INVALID_CERTIFICATE, e);
                    }
                }).execute();
    }

    @Override
    public String getTaskName() {
        return "AcCdnTask";
    }
}
