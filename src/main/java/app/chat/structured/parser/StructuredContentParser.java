/*
 * Recursively turns one JSON object into an Element. parse dispatches on "type", and the container
 * branches call parseElements, which calls parse again for each child. Leaf and button branches
 * share parseStyle, color, parseActions and parseMetadata. Unknown kinds come back as null and are
 * dropped from their parent's list, while a missing required key or a bad colour string throws out
 * of the whole parse.
 */
package app.chat.structured.parser;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sdk.core.conversation.content.model.actions.ContentAction;
import sdk.core.conversation.content.model.elements.Element;
import sdk.core.conversation.content.model.elements.basic.ButtonElement;
import sdk.core.conversation.content.model.elements.basic.ImageElement;
import sdk.core.conversation.content.model.elements.basic.MapElement;
import sdk.core.conversation.content.model.elements.basic.TextElement;
import sdk.core.conversation.content.model.elements.basic.TextStyle;
import sdk.core.conversation.content.model.elements.containers.CarouselElement;
import sdk.core.conversation.content.model.elements.containers.LayoutElement;
import sdk.core.conversation.content.model.elements.containers.QuickRepliesElement;

/**
 * Builds the structured-content element tree from its JSON: each object names its kind in
 * "type" (vertical, horizontal, text, button, image, map, carousel, quickReplies); clicks carry
 * "metadata" and "actions" (link, navigate, publishText). Objects of other kinds are skipped.
 * Stored quick replies (see WelcomeMessage) wrap their group under "quick_replies_key".
 */
public class StructuredContentParser {

    public static Element parse(JSONObject json) throws JSONException {
        // The unwrap happens only when the outer object has no "type" of its own, and only one
        // level deep.
        if (!json.has("type") && json.has("quick_replies_key")) {
            json = json.getJSONObject("quick_replies_key");
        }
        // optString gives an empty string when "type" is absent, which falls through to the
        // default case and yields null.
        String type = json.optString("type");
        switch (type) {
            case "vertical":
            case "horizontal":
                // Only "vertical" makes the flag true; "horizontal" reaches this line too and gets
                // false.
                return new LayoutElement("vertical".equals(type), parseElements(json.optJSONArray("elements")));
            case "text":
                return new TextElement(json.getString("text"), parseStyle(json.optJSONObject("style"), null), json.optString("tooltip", null));
            case "button":
                return parseButton(json, null);
            case "image": {
                JSONObject click = json.optJSONObject("click");
                return new ImageElement(json.getString("url"), json.optString("tooltip", null), parseActions(click), parseMetadata(click));
            }
            case "map": {
                JSONObject click = json.optJSONObject("click");
                return new MapElement(json.getDouble("la"), json.getDouble("lo"), json.optString("tooltip", null), parseActions(click), parseMetadata(click));
            }
            case "carousel":
                return new CarouselElement(json.optInt("padding", 0), parseElements(json.optJSONArray("elements")));
            case "quickReplies": {
                List<ButtonElement> replies = new ArrayList<>();
                JSONArray array = json.optJSONArray("replies");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // The reply chip's shape is filled with the background colour, so it needs one.
                    replies.add(parseButton(array.getJSONObject(i), Color.WHITE));
                }
                // Without "itemsPerRow" all replies share one row: three replies give 3 per row,
                // and an empty or missing "replies" array gives 0.
                return new QuickRepliesElement(json.optInt("itemsPerRow", replies.size()), replies);
            }
            default:
                return null;
        }
    }

    private static List<Element> parseElements(JSONArray array) throws JSONException {
        List<Element> elements = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // Children go through the same dispatcher, so nesting depth is bounded only by the
            // JSON; a non-object entry throws JSONException.
            Element element = parse(array.getJSONObject(i));
            if (element != null) {
                elements.add(element);
            }
        }
        return elements;
    }

    private static ButtonElement parseButton(JSONObject json, Integer defaultBackground) throws JSONException {
        JSONObject click = json.optJSONObject("click");
        // The title is required and getString throws when it is absent, while tooltip, style and
        // click may be missing.
        return new ButtonElement(json.getString("title"), parseStyle(json.optJSONObject("style"), defaultBackground),
                json.optString("tooltip", null), parseActions(click), parseMetadata(click));
    }

    private static TextStyle parseStyle(JSONObject style, Integer defaultBackground) {
        if (style == null) {
            style = new JSONObject();
        }
        // A background in the JSON wins; defaultBackground (white for quick replies, null
        // elsewhere) is used only when the key is absent or empty.
        Integer background = color(style, "background-color");
        TextStyle.Size size = TextStyle.Size.small;
        String sizeName = style.optString("size");
        // Size names must match the enum names exactly, case included; an unknown or missing size
        // keeps small.
        for (TextStyle.Size s : TextStyle.Size.values()) {
            if (s.name().equals(sizeName)) {
                size = s;
            }
        }
        // border-radius is null when absent, so it stays distinguishable from an explicit 0; bold
        // and italic default to false.
        return new TextStyle(color(style, "color"), background != null ? background : defaultBackground,
                color(style, "border-color"), style.has("border-radius") ? style.optInt("border-radius") : null,
                style.optBoolean("bold"), style.optBoolean("italic"), size);
    }

    private static Integer color(JSONObject style, String key) {
        String value = style.optString(key, null);
        // Missing and empty values both mean no colour; any other string goes to Color.parseColor,
        // which throws IllegalArgumentException for a format it does not know.
        return value == null || value.isEmpty() ? null : Color.parseColor(value);
    }

    /** @return the click's actions, or null when the element has no click */
    private static List<ContentAction> parseActions(JSONObject click) throws JSONException {
        // A missing click gives null, but a click without an "actions" array gives an empty list,
        // so callers can tell the two apart.
        if (click == null) {
            return null;
        }
        List<ContentAction> actions = new ArrayList<>();
        JSONArray array = click.optJSONArray("actions");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject action = array.getJSONObject(i);
            // Action types other than these three are skipped without error.
            switch (action.optString("type")) {
                case "link":
                    actions.add(new ContentAction.LinkAction(action.getString("uri")));
                    break;
                case "navigate":
                    actions.add(new ContentAction.NavigateAction(action.getDouble("la"), action.getDouble("lo")));
                    break;
                case "publishText":
                    actions.add(new ContentAction.PublishTextAction(action.getString("text")));
                    break;
            }
        }
        return actions;
    }

    private static JSONArray parseMetadata(JSONObject click) {
        // Metadata is passed on as the raw JSON array, unparsed.
        return click == null ? null : click.optJSONArray("metadata");
    }
}
