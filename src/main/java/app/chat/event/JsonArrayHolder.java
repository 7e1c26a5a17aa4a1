/*
 * Keeps a reference to one JSONArray and returns that same instance from getArray.
 */
package app.chat.event;

import org.json.JSONArray;

public class JsonArrayHolder {
    private JSONArray array;

    public JsonArrayHolder(JSONArray array) {
        this.array = array;
    }

    public JSONArray getArray() {
        return array;
    }
}
