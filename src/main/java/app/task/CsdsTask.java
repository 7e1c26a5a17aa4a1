package app.task;

import app.chat.model2.LoginTimer;
import app.logging.LpLog;
import config.BaseUriRequest;
import app.session.AccountManager;
import conversation.control.SessionErrorType;
import sdk.core.ResultCallback;

import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Fetch the server domains from the service discovery (CSDS).
 * <p>
 * If one of the stored values changed, the task reports a CSDS error.
 */
public class CsdsTask extends CallbackTask {
    private static final String TAG = "CsdsTask";

    private final AccountManager store;

    public CsdsTask(AccountManager store) {
        this.store = store;
    }

    @Override
    public void execute() {
        LpLog.debug(TAG, "Running CSDS task...");

        // Start checking the configuration from the CSDS
        LoginTimer.startCsdsTask();

        // Both values are read on the calling thread, before the request starts.
        final String accountKey = store.getAccountKey(targetKey);
        final List<String> brandIdList = store.getAccountNames(targetKey);


        new BaseUriRequest(accountKey, targetKey, brandIdList, new ResultCallback<HashMap<String, String>, Exception>() {
            @Override
            public void onSuccess(HashMap<String, String> updatedDataMap) {
                // True means a stored value changed. Although the request succeeded, this is
                // reported as a CSDS failure, and the timer is still ended.
                if (store.updateAccount(targetKey, updatedDataMap)) {
                    LpLog.debug(TAG, "onSuccess: One of the CSDS values had changed. Return error");
                    LoginTimer.endCsdsTask();
                    //need to return error as this means we refreshed data from CSDS
                    listener.onFailure(SessionErrorType.CSDS, new Exception("New CSDS values were set."));
                } else {
                    LoginTimer.endCsdsTask();
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(Exception e) {
                // Unlike the configuration fetch, every error here fails the task. Certificate
                // errors get their own error type.
                if (e instanceof SSLPeerUnverifiedException) {
                    listener.onFailure(SessionErrorType.INVALID_CERTIFICATE, e);
                } else {
                    listener.onFailure(SessionErrorType.CSDS, e);
                }
            }
        }).execute();
    }

    @Override
    public String getTaskName() {
        return "CsdsTask";
    }
}
