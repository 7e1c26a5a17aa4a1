/*
 * Runs as a task that fetches an account's tag configuration and reduces it to a Stats object
 * holding a flag, a count and a total. The reply is read in one of two shapes. A features object
 * sets the flag from its auto-messages entry, while a retry object sets count and total from its
 * timeout and retry limit. Empty, unparsable and failed responses are reported as success with a
 * fresh Stats, and only a certificate verification failure reaches onError.
 */
package config;

import android.text.TextUtils;

import sdk.core.ResultCallback;
import sdk.core.Task;
import app.logging.LpLog;
import app.chat.model.Stats;
import app.net.http.HttpSender;
import request.GetRequest;
import request.HttpRequest;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

public class LpTagRequest implements Task {
    private static final String TAG = "c";

    private String domain;
    private List<String> headers;

    private ResultCallback callback;

    private String accountId;

    public LpTagRequest(String domain, String accountId, List<String> headers, ResultCallback callback) {
        this.domain = domain;
        this.accountId = accountId;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public void execute() {
        String url = String.format("https://%1$s/lptag/api/account/%2$s/configuration/applications/taglets/?v=2.0&scp=mb",
                domain, accountId);

        HttpRequest request = new GetRequest(url);
        request.setTimeout(30000);
        request.setHeaders(headers);
        request.setCallback(new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String status) {
                LpLog.debug(TAG, "onSuccess: received response: " + status);
                // Created up front so the parse-error and empty-reply paths still have a Stats to
                // return.
                Stats stats = new Stats();
                if (!TextUtils.isEmpty(status)) {
                    try {
                        JSONObject statusJson = new JSONObject(status);
                        JSONObject featuresJson = statusJson.optJSONObject("features");
                        // Features take priority: retry is read only when features is absent, and
                        // when neither is present the untouched Stats is returned.
                        if (featuresJson == null) {
                            JSONObject retryJson = statusJson.optJSONObject("retry");
                            if (retryJson != null) {
                                LpLog.debug(TAG, "onSuccess: Received Retry json. Parse and return");
                                parseRetry(stats, retryJson);
                            }
                            callback.onSuccess(stats);
                        } else {
                            LpLog.debug(TAG, "onSuccess: Received Features json. Parse and return");
                            parseFeatures(stats, featuresJson);
                            callback.onSuccess(stats);
                        }
                    } catch (JSONException e) {
                        LpLog.warn(TAG, "Error parsing LPTag data. AutoMessage is Off. Return success");
                        callback.onSuccess(stats);
                    }
                } else {
                    LpLog.warn(TAG, "LPTag failed! lptagString is empty. AutoMessage is Off. Return success");
                    callback.onSuccess(stats);
                }
            }

            @Override
            public void onError(Exception e) {
                LpLog.warn(TAG, "LPTag failed! Received error. AutoMessage is Off. Return success");
                // certificate pinning failures are reported as errors, all others as an empty success
                if (e instanceof SSLPeerUnverifiedException) {
                    callback.onError(e);
                } else {
                    callback.onSuccess(new Stats());
                }
            }
        });
        HttpSender.send(request);
    }

    /**
     * Example: features with Messaging.Auto_Messages true give flag true, count 0 and total 0; a
     * missing entry reads as false.
     */
    private void parseFeatures(Stats stats, JSONObject featuresJson) throws JSONException {
        stats.setFlag(featuresJson.optBoolean("Messaging.Auto_Messages"));
        stats.setCount(0);
        stats.setTotal(0);
    }

    /**
     * Example: retry with timeout 5 and maxRetries 3 gives count 5, total 3 and flag false;
     * missing fields default to 0.
     */
    private void parseRetry(Stats stats, JSONObject stat) {

        stats.setCount(stat.optInt("timeout", 0));
        stats.setTotal(stat.optInt("maxRetries", 0));
        stats.setFlag(false);
    }
}
