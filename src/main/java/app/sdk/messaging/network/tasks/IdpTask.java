/*
 * Login step that produces the consumer token. It returns at once when the account already holds a
 * secret; otherwise it builds an authentication request from the brand's idp value and the app id.
 * The request's execute is overridden: a JWT from the account profile goes through
 * buildAuthenticateRequest, and an empty one falls back to the request's own execute. The result
 * listener saves the token with setAccountToken before passing success on, and failures keep the
 * error type the request gave.
 */
package app.sdk.messaging.network.tasks;

import android.text.TextUtils;

import app.messaging.requests.AnonymousAuthRequest;
import app.prefs.PrefsManager;
import app.sdk.core.AccountProfile;
import app.sdk.infra.Brand;
import app.sdk.messaging.command.callback.TaskCallbacks;
import app.sdk.messaging.model.Session;
import app.session.AccountManager;
import app.task.CallbackTask;
import conversation.control.SessionErrorType;

/**
 * Gets the consumer token from the IdP: with the host app's JWT through the app's authenticate
 * call, else anonymously. A brand that holds a token keeps it.
 */
public class IdpTask extends CallbackTask {
    private final AccountManager accounts;

    public IdpTask(AccountManager accounts) {
        this.accounts = accounts;
    }

    @Override
    public void execute() {
        // A non-empty account secret counts as an existing login, so no IdP call is made.
        if (!TextUtils.isEmpty(accounts.getAccountSecret(targetKey))) {
            listener.onSuccess();
            return;
        }
        String idp = accounts.getAccountValue(targetKey, "idp");
        AccountProfile profile = accounts.getAccountProfile(targetKey);
        // A missing profile is handled the same way as an empty JWT.
        final String jwt = profile != null ? profile.getJwt() : null;
        // The app id defaults to an empty string and is passed to the request twice.
        String appId = PrefsManager.getInstance().getString("APP_ID_PREFERENCE_KEY", "appLevelPreferences", "");
        TaskCallbacks.ErrorListener result = new TaskCallbacks.ErrorListener() {
            @Override
            public void onSuccess(String token) {
                accounts.setAccountToken(targetKey, token);
                listener.onSuccess();
            }

            @Override
            public void onFailure(SessionErrorType type, Exception e) {
                // The error type is passed through unchanged, so the state machine picks between
                // stopping and retrying from what the request reported.
                listener.onFailure(type, e);
            }
        };
        AnonymousAuthRequest request = new AnonymousAuthRequest(new Session(targetKey), idp, targetKey, new Brand(targetKey), appId, result,
                accounts.getAccountNames(targetKey), appId) {
            @Override
            public void execute() {
                if (TextUtils.isEmpty(jwt)) {
                    super.execute();
                } else {
                    sendRequest(buildAuthenticateRequest(jwt));
                }
            }
        };
        request.execute();
    }

    @Override
    public String getTaskName() {
        return "IdpTask";
    }
}
