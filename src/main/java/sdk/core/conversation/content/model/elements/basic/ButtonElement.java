/*
 * Holds a clickable button's title, TextStyle and description, while its click actions and
 * metadata live in ContentElement. accept routes it to visitButtonElement.
 */
package sdk.core.conversation.content.model.elements.basic;

import org.json.JSONArray;

import java.util.List;

import sdk.core.conversation.content.model.actions.ContentAction;
import sdk.core.conversation.content.model.elements.ContentElement;
import sdk.core.conversation.content.visitor.ElementVisitor;

public class ButtonElement extends ContentElement {

    private final String title;
    private final TextStyle style;
    private final String description;
    private boolean rendered;

    /**
     * Title, style and description are fixed at construction. Actions and metadata pass straight
     * to ContentElement, where null actions mean the button has no click.
     */
    public ButtonElement(String title, TextStyle style, String description, List<ContentAction> actions, JSONArray metadata) {
        super(actions, metadata);
        this.title = title;
        this.style = style;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public TextStyle getStyle() {
        return style;
    }

    public String getDescription() {
        return description;
    }

    /** Marks the button as shown once a view was built for it. */
    public void onRendered() {
        rendered = true;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitButtonElement(this);
    }
}
