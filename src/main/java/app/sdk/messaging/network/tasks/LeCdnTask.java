/*
 * Login step that loads site settings from the account's leCdnDomain, using the account manager of
 * the Branding singleton. The returned settings are not kept, and both outcomes report success, so
 * this step never stops the login.
 */
package app.sdk.messaging.network.tasks;

import android.content.Context;

import app.logging.LpLog;
import app.task.CallbackTask;
import conversation.control.Branding;
import config.SiteSettingsRequest;
import sdk.core.ResultCallback;

/**
 * Reads the account's site settings; they are optional, so a failure does not stop the login.
 */
public class LeCdnTask extends CallbackTask {
    private static final String TAG = "LeCdnTask";

    public LeCdnTask(Context context, String appId, String installId) {
    }

    @Override
    public void execute() {
        String domain = Branding.getInstance().getAccountManager().getAccountValue(targetKey, "leCdnDomain");
        new SiteSettingsRequest(domain, targetKey, Branding.getInstance().getAccountManager().getAccountNames(targetKey),
                new ResultCallback<Object, Exception>() {
                    @Override
                    public void onSuccess(Object settings) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failure is only logged as a warning and then reported as success, so
                        // the flow moves on to the next task.
                        LpLog.warn(TAG, "site settings failed: " + e.getMessage());
                        listener.onSuccess();
                    }
                }).execute();
    }

    /**
     * Marked optional, and in any case neither callback reports a failure to the flow.
     */
    @Override
    public boolean isOptional() {
        return true;
    }

    @Override
    public String getTaskName() {
        return "LeCdnTask";
    }
}
