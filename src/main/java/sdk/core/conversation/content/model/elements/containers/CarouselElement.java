/*
 * Container that holds an ordered list of child cards and the margin between them. accept hands
 * only the carousel itself to visitCarouselElement, and the visitor decides whether to walk the
 * children.
 */
package sdk.core.conversation.content.model.elements.containers;

import java.util.List;

import sdk.core.conversation.content.model.elements.Element;
import sdk.core.conversation.content.visitor.ElementVisitor;

/** Cards shown side by side in a pager, margin dp apart. */
public class CarouselElement extends Element {

    private final int margin;
    private final List<Element> elements;

    public CarouselElement(int margin, List<Element> elements) {
        this.margin = margin;
        this.elements = elements;
    }

    public int getMargin() {
        return margin;
    }

    public List<Element> getElements() {
        return elements;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitCarouselElement(this);
    }
}
