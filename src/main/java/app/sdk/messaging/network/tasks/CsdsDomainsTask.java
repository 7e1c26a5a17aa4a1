/*
 * Login step that sends no request: it only reads the stored account settings and reports either
 * success or a CSDS failure.
 */
package app.sdk.messaging.network.tasks;

import app.session.AccountManager;
import app.task.CallbackTask;
import conversation.control.SessionErrorType;

/**
 * Checks that the CSDS lookup gave every service domain the connection needs.
 */
public class CsdsDomainsTask extends CallbackTask {
    private final AccountManager accounts;

    public CsdsDomainsTask(AccountManager accounts) {
        this.accounts = accounts;
    }

    @Override
    public void execute() {
        // Missing settings count as missing domains. A CSDS failure makes the state machine
        // require the full flow on the next attempt when settings exist, and then retry.
        if (accounts.getAccountSettings(targetKey) != null && accounts.getAccountSettings(targetKey).hasAllDomains()) {
            listener.onSuccess();
        } else {
            listener.onFailure(SessionErrorType.CSDS, new Exception("CSDS domains missing for " + targetKey));
        }
    }

    @Override
    public String getTaskName() {
        return "CsdsDomainsTask";
    }
}
