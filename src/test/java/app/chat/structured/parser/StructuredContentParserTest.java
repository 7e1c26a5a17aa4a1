/*
 * Feeds structured-content JSON to StructuredContentParser.parse and walks the element tree it
 * returns. Nested layouts become LayoutElements whose children keep their JSON order, and an
 * element of unknown type is left out. Text styles become flags, sizes and colour ints, and a
 * button's click keeps its metadata as a JSON array and its actions as typed objects in order. For
 * quick replies, the test checks the row width, the replies, their empty action lists and their
 * default white background.
 */
package app.chat.structured.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdk.core.conversation.content.model.actions.ContentAction;
import sdk.core.conversation.content.model.elements.basic.ButtonElement;
import sdk.core.conversation.content.model.elements.basic.ImageElement;
import sdk.core.conversation.content.model.elements.basic.TextElement;
import sdk.core.conversation.content.model.elements.basic.TextStyle;
import sdk.core.conversation.content.model.elements.containers.LayoutElement;
import sdk.core.conversation.content.model.elements.containers.QuickRepliesElement;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StructuredContentParserTest {

    @Test
    public void buildsTheElementTree() throws Exception {
        // Four elements sit under the root: an image, a styled text, a row holding one button, and
        // one of an unknown type.
        JSONObject card = new JSONObject("{\"type\":\"vertical\",\"elements\":["
                + "{\"type\":\"image\",\"url\":\"https://example.test/a.png\",\"tooltip\":\"pic\"},"
                + "{\"type\":\"text\",\"text\":\"Hello\",\"style\":{\"bold\":true,\"size\":\"large\",\"color\":\"#FF0000\"}},"
                + "{\"type\":\"horizontal\",\"elements\":[{\"type\":\"button\",\"title\":\"Open\",\"click\":{"
                + "\"metadata\":[{\"type\":\"ExternalId\",\"id\":\"7\"}],"
                + "\"actions\":[{\"type\":\"link\",\"uri\":\"https://example.test\"},{\"type\":\"publishText\",\"text\":\"open\"}]}}]},"
                + "{\"type\":\"unknown\"}]}");
        // parse returns a general element type, so the cast only holds because the root is a
        // layout.
        LayoutElement root = (LayoutElement) StructuredContentParser.parse(card);

        assertTrue(root.isVertical());
        // Three children, not four: the unknown element is dropped rather than kept as a blank or
        // raising an error.
        assertEquals(3, root.getElements().size());
        ImageElement image = (ImageElement) root.getElements().get(0);
        assertEquals("https://example.test/a.png", image.getUrl());
        // The image has no click, so getActions is null, not an empty list.
        assertNull(image.getActions());
        TextElement text = (TextElement) root.getElements().get(1);
        assertEquals("Hello", text.getText());
        assertTrue(text.getStyle().isBold());
        assertEquals(TextStyle.Size.large, text.getStyle().getSize());
        // "#FF0000" must equal Color.RED, the fully opaque red int.
        assertEquals(Integer.valueOf(Color.RED), text.getStyle().getTextColor());
        LayoutElement row = (LayoutElement) root.getElements().get(2);
        ButtonElement button = (ButtonElement) row.getElements().get(0);
        assertEquals("Open", button.getTitle());
        // The metadata comes back as a raw JSON array, read here by index and key.
        assertEquals("7", button.getMetadata().getJSONObject(0).getString("id"));
        assertTrue(button.getActions().get(0) instanceof ContentAction.LinkAction);
        // The actions keep their JSON order: the link first, then the publishText action with its
        // text.
        assertEquals("open", ((ContentAction.PublishTextAction) button.getActions().get(1)).getText());
    }

    @Test
    public void readsQuickReplies() throws Exception {
        QuickRepliesElement replies = (QuickRepliesElement) StructuredContentParser.parse(new JSONObject(
                "{\"type\":\"quickReplies\",\"itemsPerRow\":2,\"replies\":[{\"type\":\"button\",\"title\":\"Yes\",\"click\":{}}]}"));
        assertEquals(2, replies.getItemsPerRow());
        assertEquals("Yes", replies.getReplies().get(0).getTitle());
        // An empty click object gives an empty action list, unlike the image above, whose missing
        // click gives null.
        assertEquals(0, replies.getReplies().get(0).getActions().size());
        // The reply has no style in its JSON, yet its background reads as white.
        assertEquals(Integer.valueOf(Color.WHITE), replies.getReplies().get(0).getStyle().getBackgroundColor());
    }
}
