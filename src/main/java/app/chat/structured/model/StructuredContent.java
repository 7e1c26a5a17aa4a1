package app.chat.structured.model;

import org.json.JSONObject;

/**
 * A structured content element (card, quick replies...) as sent by the agent: its type and its
 * JSON for the renderer.
 */
public class StructuredContent {
    private final String type;
    private final JSONObject json;

    public StructuredContent(String type, JSONObject json) {
        this.type = type;
        this.json = json;
    }

    public String getType() {
        return type;
    }

    public JSONObject getJson() {
        return json;
    }
}
