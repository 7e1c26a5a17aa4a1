/*
 * Content for a message carrying a link, reported as the JSON type. It stores the trimmed message
 * and the trimmed URL to parse. toJson serializes them, together with title, description, image
 * and site-name fields, into a JSON string with snake_case keys.
 */
package app.message.content;

import app.logging.LpLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlMessage extends MessageContent {
    private final static String TAG = "c.c.a.d.t.e";
    private String title;
    private String description;
    private String imageUrl;
    private String originalMessage;
    private String originalUrlToParse;
    private String siteNameUrlToParse;

    public UrlMessage(String message, String urlToParse) {
        originalMessage = message.trim();
        originalUrlToParse = urlToParse.trim();
    }

    @Override
    public String getText() {
        return sanitize(originalMessage);
    }

    @Override
    public ContentType getType() {
        return ContentType.JSON;
    }

    @Override
    public String toJson() {
        JSONObject body = new JSONObject();
        // Keys whose value is null are left out of the string; a JSONException is only logged, and
        // the partly built object is still serialized.
        try {
            body.put("title", title);
            body.put("description", description);
            body.put("image_url", imageUrl);
            body.put("original_message", originalMessage);
            body.put("original_url_to_parse", originalUrlToParse);
            body.put("site_name_url_to_parse", siteNameUrlToParse);
        } catch (JSONException e) {
            LpLog.debug(TAG, "getMessage - Can't create URL message:");
        }
        return body.toString();
    }
}
