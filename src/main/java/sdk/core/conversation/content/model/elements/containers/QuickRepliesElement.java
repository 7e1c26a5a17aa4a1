/*
 * Container of reply buttons plus a row width. Unlike the other containers, its children are typed
 * as ButtonElement, so each reply carries its own click actions and metadata. accept routes it to
 * visitQuickRepliesElement, which handles the buttons itself.
 */
package sdk.core.conversation.content.model.elements.containers;

import java.util.List;

import sdk.core.conversation.content.model.elements.basic.ButtonElement;
import sdk.core.conversation.content.visitor.ElementVisitor;
import sdk.core.conversation.content.model.elements.Element;

/** Reply buttons shown under the conversation, itemsPerRow to a row. */
public class QuickRepliesElement extends Element {

    private final int itemsPerRow;
    private final List<ButtonElement> replies;

    public QuickRepliesElement(int itemsPerRow, List<ButtonElement> replies) {
        this.itemsPerRow = itemsPerRow;
        this.replies = replies;
    }

    public int getItemsPerRow() {
        return itemsPerRow;
    }

    public List<ButtonElement> getReplies() {
        return replies;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitQuickRepliesElement(this);
    }
}
