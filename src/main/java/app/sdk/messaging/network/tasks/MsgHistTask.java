/*
 * Login step that sends no request; it reads the account's msgHist value and passes or fails
 * depending on whether that value is empty.
 */
package app.sdk.messaging.network.tasks;

import android.text.TextUtils;

import app.session.AccountManager;
import app.session.ConnectionManager;
import app.task.CallbackTask;
import conversation.control.SessionErrorType;

/**
 * Checks that the history service is known, so history can be fetched once connected.
 */
public class MsgHistTask extends CallbackTask {
    private final AccountManager accounts;

    public MsgHistTask(AccountManager accounts, ConnectionManager connections) {
        this.accounts = accounts;
    }

    @Override
    public void execute() {
        // A null or empty domain fails with CSDS, so the state machine requires the full flow next
        // time and retries with backoff.
        if (TextUtils.isEmpty(accounts.getAccountValue(targetKey, "msgHist"))) {
            listener.onFailure(SessionErrorType.CSDS, new Exception("no history domain for " + targetKey));
        } else {
            listener.onSuccess();
        }
    }

    @Override
    public String getTaskName() {
        return "MsgHistTask";
    }
}
