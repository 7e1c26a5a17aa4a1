/*
 * Reads "ttrType" and "value" from JSON; an absent ttrType becomes "", and an absent or
 * non-numeric value becomes -1.
 */
package app.chat.event;

import org.json.JSONException;
import org.json.JSONObject;

public class TtrInfo {

    public String ttrType;
    public int value;

    public TtrInfo(JSONObject map) throws JSONException {
        ttrType = map.optString("ttrType");
        value = map.optInt("value", -1);
    }

}
