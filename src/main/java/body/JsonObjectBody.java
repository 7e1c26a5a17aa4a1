/*
 * Wraps a JSON object as a repeatable body; get() serializes it on each call, so later changes to
 * the object are sent too.
 */
package body;

import org.json.JSONObject;

public class JsonObjectBody extends RepeatableBody<String> {
    private JSONObject jsonObject;

    public JsonObjectBody(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String get() { return jsonObject != null ? jsonObject.toString() : ""; }

    @Override
    public String getContentType() { return "application/json"; }
}
