/*
 * Holds an image element: the URL to load, a description, and the click actions and metadata
 * passed to ContentElement. accept routes it to visitImageElement.
 */
package sdk.core.conversation.content.model.elements.basic;

import org.json.JSONArray;

import java.util.List;

import sdk.core.conversation.content.model.actions.ContentAction;
import sdk.core.conversation.content.model.elements.ContentElement;
import sdk.core.conversation.content.visitor.ElementVisitor;

public class ImageElement extends ContentElement {

    private final String url;
    private final String description;

    /**
     * Nothing here loads or checks the url; it is kept exactly as given.
     */
    public ImageElement(String url, String description, List<ContentAction> actions, JSONArray metadata) {
        super(actions, metadata);
        this.url = url;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitImageElement(this);
    }
}
