/*
 * Runs as a task that downloads the mobile configuration JSON from the given domain and passes the
 * raw text to the callback without parsing it. execute() sets a 30-second timeout and the caller's
 * headers before sending. A non-empty reply is forwarded as success, an empty one becomes an
 * error, and transport errors are passed through unchanged.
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

public class ConfigurationRequest implements Task {
    public static final String TAG = "b";

    private String domain;
    private ResultCallback callback;
    private List<String> headers;

    public ConfigurationRequest(String domain, List<String> headers, ResultCallback callback) {
        this.domain = domain;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // The domain is the only variable part of this URL; no account id is involved.
        String url = String.format("https://%s/mobile/configuration/androidConfig.json", domain);

        HttpRequest request = new GetRequest(url);
        request.setTimeout(30000);
        request.setHeaders(headers);
        request.setCallback(new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String status) {
                if (!TextUtils.isEmpty(status)) {
                    LpLog.debug(TAG, "configurationRequest - onCompleted " + status);
                    callback.onSuccess(status);
                } else {
                    LpLog.error(TAG, "onSuccess: configuration string is empty");
                    callback.onError(new Exception("Configuration string is empty"));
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
