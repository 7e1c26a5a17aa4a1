package app.messaging.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.HttpSender;
import app.sdk.infra.Brand;
import app.sdk.messaging.command.callback.TaskCallbacks;
import app.sdk.messaging.model.Session;
import conversation.control.SessionErrorType;
import request.PostRequest;
import sdk.core.Task;

/**
 * Base of the IdP requests: the app's authenticate call turns an identity token (the IdP's
 * anonymous token or the host app's JWT) into the consumer token given to the listener.
 */
public abstract class BaseAuthRequest implements Task {
    protected final Session session;
    protected final String host;
    protected final String brandId;
    protected final Brand brand;
    protected String appId;
    protected final TaskCallbacks.ErrorListener listener;
    protected final List<String> headers;

    protected BaseAuthRequest(Session session, String host, String brandId, Brand brand, String appId, TaskCallbacks.ErrorListener listener, List<String> headers) {
        this.session = session;
        this.host = host;
        this.brandId = brandId;
        this.brand = brand;
        this.appId = appId;
        this.listener = listener;
        this.headers = headers;
    }

    /**
     * The authenticate body for an identity token.
     */
    protected JSONObject buildIdpBody(String idToken) {
        JSONObject body = new JSONObject();
        try {
            body.put("id_token", idToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    protected void sendRequest(PostRequest request) {
        request.setHeaders(headers);
        request.setTimeout(30000);
        HttpSender.send(request);
    }

    protected void onFailure(Exception e) {
        listener.onFailure(SessionErrorType.OPEN_SOCKET, e);
    }
}
