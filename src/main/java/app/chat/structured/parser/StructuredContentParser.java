package app.chat.structured.parser;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.structured.model.StructuredContent;

/**
 * Reads structured content JSON: the root must name its type (directly or, for stored quick
 * replies, under "quick_replies_key").
 */
public final class StructuredContentParser {
    private StructuredContentParser() {
    }

    public static StructuredContent parse(JSONObject json) throws JSONException {
        JSONObject root = json.has("type") ? json : json.getJSONObject("quick_replies_key");
        return new StructuredContent(root.getString("type"), root);
    }
}
