/*
 * Registers a push-notification token by POSTing a JSON body, built from the constructor
 * arguments, to the given URL, then reports the outcome through an optional callback.
 * setCallback() returns this for chaining and must be called before the response arrives, or
 * results are only logged. execute() sends the body, and the network callback routes through
 * handleResponse() and handleError(). A subclass can override those two along with buildJson() to
 * reuse the same flow.
 */
package config;

import android.text.TextUtils;

import sdk.core.ResultCallback;
import sdk.core.Task;
import app.logging.LpLog;
import app.net.http.HttpSender;
import body.JsonObjectBody;
import request.PostRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PusherRegistration implements Task {
    public static final String TAG = "d";

    protected ResultCallback<Void, Exception> callback;

    protected String deviceId = "12345678";
    protected String platform = "gcm";
    protected String url;
    protected String pnToken;
    protected String lpid;
    protected String appId;
    protected String jwt;

    protected List<String> headers;

    public PusherRegistration(String url, String lpid, String appId, String pnToken, String jwt, List<String> headers) {
        this.url = url;
        this.pnToken = pnToken;
        this.lpid = lpid;
        this.appId = appId;
        this.jwt = jwt;
        this.headers = headers;
    }

    public PusherRegistration setCallback(ResultCallback<Void, Exception> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void execute() {
        JSONObject pusherJson = buildJson();
        PostRequest request = new PostRequest(url);

        // The body keeps a reference to pusherJson and serializes it only when read, so that
        // object must not be edited after this point.
        JsonObjectBody body = new JsonObjectBody(pusherJson);
        request.setBody(body);
        request.setHeaders(headers);

        LpLog.info(TAG, "Pusher url " + url);
        // the logged copy leaves out the JWT
        JSONObject loggedJson = buildJson();
        loggedJson.remove("jwt");
        LpLog.debug(TAG, "pusherJson " + loggedJson.toString());
        LpLog.debug(TAG, "pusherJson body " + body.toString());

        request.setCallback(new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Exception t) {
                handleError(t);
            }
        });
        HttpSender.send(request);
    }

    /**
     * Success requires a JSON reply carrying a non-empty pnToken. Otherwise its message field, or
     * the whole reply when that field is empty, becomes the error text. An unparsable reply is
     * itself used as the message.
     */
    public void handleResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject pusherJson = new JSONObject(response);
                if (!TextUtils.isEmpty(pusherJson.optString("pnToken"))) {
                    LpLog.debug(TAG, "onSuccess " + response);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    String errorMessage = pusherJson.optString("message");
                    if (!TextUtils.isEmpty(errorMessage)) {
                        handleError(new Exception(errorMessage));
                    } else {
                        handleError(new Exception("Empty register pusher response " + response));
                    }
                }
            } catch (JSONException exc) {
                handleError(new Exception(response));
            }
        } else {
            handleError(new Exception("Empty response!"));
        }
    }

    /**
     * Wraps the cause's message in a new exception with the registration prefix; a null cause
     * gives the bare prefix message.
     */
    public void handleError(Exception t) {
        if (t != null) {
            LpLog.debug(TAG, "onError " + t.getMessage());
            if (callback != null) {
                callback.onError(new Exception("Failed to register to pusher. response message = " + t.getMessage()));
            }
        } else {
            if (callback != null) {
                callback.onError(new Exception("Failed to register to pusher."));
            }
        }
    }

    /**
     * Putting a null value removes the key in org.json, so a null jwt or pnToken is left out of
     * the body rather than sent as null.
     */
    protected JSONObject buildJson() {
        JSONObject pusherJson = new JSONObject();
        try {
            pusherJson.put("appId", appId);
            pusherJson.put("lpid", lpid);
            pusherJson.put("platform", platform);
            pusherJson.put("pnToken", pnToken);
            pusherJson.put("deviceId", deviceId);
            pusherJson.put("jwt", jwt);
        } catch (JSONException ignored) {
        }
        return pusherJson;
    }
}
