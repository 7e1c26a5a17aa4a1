/*
 * Obtains an anonymous identity token and exchanges it for a session token through two chained
 * POST requests. execute calls requestAnonymousToken, which posts to the anonymous authorize
 * endpoint. If the session already holds a token, it is sent along so it is refreshed rather than
 * newly issued. On success the returned token is stored in the session, and the authenticate
 * request built by buildAuthenticateRequest is sent. That request's success passes the final token
 * to listener.onSuccess. Failures at either step go to the inherited onFailure, except one error
 * case that is reported as USER_EXPIRED.
 */
package app.messaging.requests;

import android.text.TextUtils;

import app.sdk.infra.Brand;
import sdk.core.ResultCallback;
import app.logging.LpLog;
import body.JsonObjectBody;
import request.PostRequest;
import conversation.control.SessionErrorType;
import app.sdk.messaging.command.callback.TaskCallbacks;
import app.sdk.messaging.model.Session;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousAuthRequest extends BaseAuthRequest {
    /**
     * Read by buildAuthenticateRequest to fill the app segment of the authenticate URL.
     */
    protected String appId;

    public AnonymousAuthRequest(Session session, String host, String brandId, Brand brand, String appId, TaskCallbacks.ErrorListener listener, List<String> headers, String fcmKey) {
        super(session, host, brandId, brand, appId, listener, headers);
        this.appId = appId;
    }

    public void requestAnonymousToken() {
        String url = String.format("https://%s/api/account/%s/anonymous/authorize", host, brandId);
        final PostRequest request = new PostRequest(url);
        String token = session.getToken();
        // A stored token goes into the body as id_token. With no token, no body is set and the
        // request asks for a new anonymous identity.
        if (!TextUtils.isEmpty(token)) {
            LpLog.debug("UnAuthRequest", "Refresh anonymous token");
            JSONObject body = new JSONObject();

            try {
                body.put("id_token", token);
            } catch (JSONException ignored) {
            }
            request.setBody(new JsonObjectBody(body));
        } else {
            LpLog.debug("UnAuthRequest", "New anonymous token");
        }
        request.setCallback(new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String result) {
                // The response holds a token, so it is not logged
                LpLog.debug("UnAuthRequest", "onSuccess");
                // An empty response counts as a failure, the same as a response that cannot be
                // parsed.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // getString throws JSONException when the "token" key is absent, so a
                        // response without a token ends in the catch below.
                        String token = json.getString("token");

                        // The token is stored before the second step, so a later
                        // requestAnonymousToken sends it back as id_token.
                        session.setToken(token);

                        // The anonymous token becomes the identity token of the authenticate call,
                        // which is sent only from here.
                        final PostRequest authRequest = buildAuthenticateRequest(token);
                        sendRequest(authRequest);

                    } catch (JSONException e) {
                        LpLog.debug("UnAuthRequest", "JSONException: " + e.getMessage());
                        onFailure(new Exception("Error parsing onSuccess response: idp url = " + request.getUrl() + "" + ". Exception " + e.getMessage()));
                    }
                } else {
                    onFailure(new Exception("Empty onSuccess response: idp url = " + request.getUrl()));
                }
            }

            @Override
            public void onError(Exception e) {
                String errorMessage = "Error: idp url = " + request.getUrl() + "" + ". Exception " + e.getMessage();
                LpLog.debug("UnAuthRequest", errorMessage);
                String msg = e.getMessage();
                LpLog.warn("UnAuthRequest", msg);
                // If the message contains "2001" while the session still holds a token, the
                // listener receives USER_EXPIRED directly. Every other error goes through
                // onFailure.
                if (!TextUtils.isEmpty(msg) && msg.contains("2001") && !TextUtils.isEmpty(session.getToken())) {
                    listener.onFailure(SessionErrorType.USER_EXPIRED, e);
                } else {
                    onFailure(e);
                }
            }
        });
        // Only the first request is sent here; the authenticate request follows from its success
        // callback.
        sendRequest(request);
    }

    protected PostRequest buildAuthenticateRequest(String idpToken) {
        // An empty idpToken leaves the body null, and that null is still wrapped in a
        // JsonObjectBody.
        final JSONObject body = !TextUtils.isEmpty(idpToken) ? buildIdpBody(idpToken) : null;
        LpLog.debug("UnAuthRequest", "Idp json body: " + body);

        String url = String.format("https://%s/api/account/%s/app/%s/%s?v=3.0", host, brandId, appId, "authenticate");
        final PostRequest request = new PostRequest(url);
        request.setBody(new JsonObjectBody(body));
        request.setCallback(new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String result) {
                // The response holds a token, so it is not logged
                LpLog.debug("UnAuthRequest", "onSuccess");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String lpToken = json.getString("token");
                        // The final token goes only to the listener; unlike the first step, it is
                        // not written to the session.
                        listener.onSuccess(lpToken);
                    } catch (JSONException e) {
                        LpLog.debug("UnAuthRequest", "JSONException: " + e.getMessage());
                        onFailure(new Exception("idp url = " + request.getUrl() + "" + ". Exception " + e.getMessage()));
                    }
                } else {
                    onFailure(new Exception("Empty onSuccess response: idp url = " + request.getUrl()));
                }
            }

            @Override
            public void onError(Exception e) {
                LpLog.debug("UnAuthRequest", "Error: idp url = " + request.getUrl() + "" + ". Exception " + e.getMessage());
                onFailure(e);
            }
        });

        // The request is returned unsent; requestAnonymousToken sends it.
        return request;

    }

    @Override
    public void execute() {
        requestAnonymousToken();
    }
}
