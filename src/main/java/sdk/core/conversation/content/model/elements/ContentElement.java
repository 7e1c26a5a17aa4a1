package sdk.core.conversation.content.model.elements;

import org.json.JSONArray;

import java.util.List;

import sdk.core.conversation.content.model.actions.ContentAction;

/**
 * An element that can be clicked: its actions run and its metadata is reported on a click.
 */
public abstract class ContentElement extends Element {

    private final List<ContentAction> actions;
    private final JSONArray metadata;

    protected ContentElement(List<ContentAction> actions, JSONArray metadata) {
        this.actions = actions;
        this.metadata = metadata;
    }

    /** @return the click actions, or null when the element has no click */
    public List<ContentAction> getActions() {
        return actions;
    }

    public JSONArray getMetadata() {
        return metadata;
    }
}
