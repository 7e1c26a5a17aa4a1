/*
 * Wraps a JSON array as a repeatable body; get() serializes it on each call, giving an empty
 * string for null.
 */
package body;

import org.json.JSONArray;

public class JsonArrayBody extends RepeatableBody<String> {
    private JSONArray jsonArray;

    public JsonArrayBody(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    @Override
    public String get() {return jsonArray != null ? jsonArray.toString() : "";}

    @Override
    public String getContentType() { return "application/json"; }
}
