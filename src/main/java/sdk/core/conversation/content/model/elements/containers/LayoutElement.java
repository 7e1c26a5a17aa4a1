/*
 * Container of child elements with an orientation flag. accept calls only visitLayoutElement and
 * does not visit the children, leaving any recursion to the visitor.
 */
package sdk.core.conversation.content.model.elements.containers;

import java.util.List;

import sdk.core.conversation.content.model.elements.Element;
import sdk.core.conversation.content.visitor.ElementVisitor;

/** A vertical or horizontal group of elements. */
public class LayoutElement extends Element {

    /**
     * true stacks the children vertically, false places them side by side horizontally.
     */
    private final boolean vertical;
    private final List<Element> elements;

    public LayoutElement(boolean vertical, List<Element> elements) {
        this.vertical = vertical;
        this.elements = elements;
    }

    public boolean isVertical() {
        return vertical;
    }

    public List<Element> getElements() {
        return elements;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitLayoutElement(this);
    }
}
