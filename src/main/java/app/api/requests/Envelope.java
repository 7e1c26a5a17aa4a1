/*
 * Builds the outer JSON that every request below sends, and reads the body back out of replies;
 * both helpers are static, and the class cannot be instantiated.
 */
package app.api.requests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a request body in the socket envelope: {"kind":"req","id":…,"type":…,"body":…}.
 */
public final class Envelope {

    private Envelope() {
    }

    public static String wrap(String type, long id, JSONObject body) {
        try {
            JSONObject json = new JSONObject();
            json.put("kind", "req");
            json.put("id", id);
            json.put("type", type);
            // A null body is replaced by an empty object, so the sent envelope always carries a
            // body key.
            json.put("body", body != null ? body : new JSONObject());
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A missing reply or a reply without an object body gives an empty object, so callers can use
     * opt getters without null checks.
     */
    static JSONObject body(JSONObject response) {
        JSONObject body = response != null ? response.optJSONObject("body") : null;
        return body != null ? body : new JSONObject();
    }
}
