package app.infra.socket.parsing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a socket reply to a request into its response type and handles it.
 *
 * @param <R> the response type
 * @param <Q> the request type
 */
public abstract class ResponseParser<R, Q> {

    /**
     * The "type" of the replies this parser takes.
     */
    public String getResponseName() {
        return null;
    }

    protected abstract R parseResponse(JSONObject response) throws JSONException;

    /**
     * @return true when the reply was handled
     */
    protected abstract boolean handleResponse(R response);

    /**
     * Called when the socket closes before the reply came.
     */
    protected void onRequestLost() {
    }

    /**
     * The parser for a reply of the given type: a sub-parser for it, or this one.
     */
    public ResponseParser resolveParser(String name) {
        ResponseParser subParser = findSubParser(name);
        return subParser != null ? subParser : this;
    }

    protected ResponseParser findSubParser(String name) {
        return null;
    }

    /**
     * Parses and handles one reply.
     */
    public boolean handle(JSONObject response) throws JSONException {
        return handleResponse(parseResponse(response));
    }

    public void requestLost() {
        onRequestLost();
    }
}
