/*
 * Unregisters a push-notification device by reusing the registration flow with no token or JWT.
 * execute() is inherited, while the body and response rules are replaced. Its body holds only
 * appId, lpid and platform, and any non-empty reply counts as success.
 */
package config;

import android.text.TextUtils;

import app.logging.LpLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PusherUnregistration extends PusherRegistration {
    public static final String TAG2 = "f";

    public PusherUnregistration(String url, String lpid, String appId, List<String> headers) {
        super(url, lpid, appId, null, null, headers);
    }

    @Override
    public void handleResponse(String response) {
        // The reply is not parsed; an empty one is only logged and the callback is not called.
        if (!TextUtils.isEmpty(response)) {
            LpLog.debug(TAG2, "onSuccess " + response);
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            LpLog.error(TAG2, "Unregister pusher with empty response");
        }
    }

    @Override
    public void handleError(Exception t) {
        if (t != null) {
            LpLog.debug(TAG2, "onError " + t.getMessage());
            if (callback != null) {
                // The match is a case-sensitive substring test on the message, so any wording
                // containing Token not found counts; a null message skips it.
                if (t.getMessage() != null && t.getMessage().contains("Token not found")) {
                    //return success anyway in case pusher token was deleted from pusher
                    LpLog.debug(TAG2, "handleError: token not found on pusher. Return success");
                    callback.onSuccess(null);
                    return;
                }
                callback.onError(new Exception("Failed to unregister to pusher. response message = " + t.getMessage()));
            }
        }
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject pusherJson = new JSONObject();
        try {
            pusherJson.put("appId", appId);
            pusherJson.put("lpid", lpid);
            pusherJson.put("platform", platform);
        } catch (JSONException ignored) {
        }
        return pusherJson;
    }

}
