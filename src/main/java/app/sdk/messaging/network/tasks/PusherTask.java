package app.sdk.messaging.network.tasks;

import android.text.TextUtils;

import app.chat.model2.UserDao;
import app.logging.LpLog;
import app.session.AccountManager;
import app.task.CallbackTask;

/**
 * Checks that push registration can be done for the brand (the pusher domain is known); the
 * registration itself is asked for by the app. Push is optional for the login.
 */
public class PusherTask extends CallbackTask {
    private static final String TAG = "PusherTask";

    private final AccountManager accounts;

    public PusherTask(AccountManager accounts, UserDao users, String sdkVersion) {
        this.accounts = accounts;
    }

    @Override
    public void execute() {
        if (TextUtils.isEmpty(accounts.getAccountValue(targetKey, "pusher"))) {
            LpLog.warn(TAG, "no pusher domain for " + targetKey);
        }
        listener.onSuccess();
    }

    @Override
    public boolean isOptional() {
        return true;
    }

    @Override
    public String getTaskName() {
        return "PusherTask";
    }
}
