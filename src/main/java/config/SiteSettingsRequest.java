/*
 * Runs as a task that GETs an account's property settings and passes the raw response text to the
 * callback without parsing it. execute() builds the URL from domain and account id, sets a
 * 30-second timeout and the caller's headers, then sends. Non-empty text is a success, empty text
 * becomes an error, and transport errors are forwarded unchanged.
 */
package config;

import android.text.TextUtils;

import sdk.core.ResultCallback;
import sdk.core.Task;
import app.logging.LpLog;
import app.net.http.HttpSender;
import request.GetRequest;
import request.HttpRequest;

import java.util.List;

public class SiteSettingsRequest implements Task {
    public static final String TAG = "e";

    private String domain;
    private List<String> headers;

    /**
     * Raw callback type: onSuccess receives the settings string and onError an Exception.
     */
    private ResultCallback callback;

    private String accountId;

    public SiteSettingsRequest(String domain, String accountId, List<String> headers, ResultCallback callback) {

        this.domain = domain;
        this.callback = callback;
        this.accountId = accountId;
        this.headers = headers;
    }

    @Override
    public void execute() {
        // The first placeholder fills the host and the second the path, so account 123 gives the
        // path /api/account/123/configuration/setting/accountproperties.
        String url = String.format("https://%s/api/account/%s/configuration/setting/accountproperties",
                domain, accountId);

        HttpRequest request = new GetRequest(url);
        request.setTimeout(30000);
        request.setHeaders(headers);
        request.setCallback(new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String settings) {
                if (!TextUtils.isEmpty(settings)) {
                    LpLog.debug(TAG, "siteSettingsRequest - onCompleted " + settings);
                    callback.onSuccess(settings);
                } else {
                    LpLog.error(TAG, "onSuccess: site settings string is empty");
                    callback.onError(new Exception("site settings string is empty"));
                }
            }

            @Override
            public void onError(Exception e) {
                LpLog.debug(TAG, "Exception: " + e.getMessage());
                callback.onError(e);
            }
        });
        HttpSender.send(request);
    }
}
