package app.sdk.messaging.network.tasks;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.LpLog;
import app.net.http.HttpSender;
import app.prefs.PrefsManager;
import app.sdk.core.AccountProfile;
import app.session.AccountManager;
import app.task.CallbackTask;
import body.JsonObjectBody;
import conversation.control.SessionErrorType;
import request.PostRequest;
import sdk.core.ResultCallback;

/**
 * Gets the consumer token from the IdP: with the host app's JWT through the app's authenticate
 * call, else anonymously (renewing a stored token). An error naming 2001 means the user expired.
 */
public class IdpTask extends CallbackTask {
    private static final String TAG = "IdpTask";

    private final AccountManager accounts;

    public IdpTask(AccountManager accounts) {
        this.accounts = accounts;
    }

    @Override
    public void execute() {
        if (!TextUtils.isEmpty(accounts.getAccountSecret(targetKey))) {
            listener.onSuccess();
            return;
        }
        String idp = accounts.getAccountValue(targetKey, "idp");
        AccountProfile profile = accounts.getAccountProfile(targetKey);
        String jwt = profile != null ? profile.getJwt() : null;
        String appId = PrefsManager.getInstance().getString("APP_ID_PREFERENCE_KEY", "appLevelPreferences", "");
        String url = !TextUtils.isEmpty(jwt)
                ? String.format("https://%s/api/account/%s/app/%s/authenticate?v=3.0", idp, targetKey, appId)
                : String.format("https://%s/api/account/%s/anonymous/authorize", idp, targetKey);
        PostRequest request = new PostRequest(url);
        request.setHeaders(accounts.getAccountNames(targetKey));
        try {
            JSONObject body = new JSONObject();
            if (!TextUtils.isEmpty(jwt)) {
                body.put("id_token", jwt);
            }
            request.setBody(new JsonObjectBody(body));
        } catch (JSONException e) {
            listener.onFailure(SessionErrorType.USER_EXPIRED, e);
            return;
        }
        request.setCallback(new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String response) {
                try {
                    String token = new JSONObject(response).getString("token");
                    accounts.setAccountToken(targetKey, token);
                    listener.onSuccess();
                } catch (JSONException | NullPointerException e) {
                    LpLog.warn(TAG, "bad IdP answer");
                    listener.onFailure(SessionErrorType.OPEN_SOCKET, new Exception("IdP answer without token"));
                }
            }

            @Override
            public void onError(Exception e) {
                String message = String.valueOf(e.getMessage());
                listener.onFailure(message.contains("2001") ? SessionErrorType.USER_EXPIRED : SessionErrorType.OPEN_SOCKET, e);
            }
        });
        HttpSender.send(request);
    }

    @Override
    public String getTaskName() {
        return "IdpTask";
    }
}
