/*
 * Declares one callback per concrete element type, so code that walks an element tree can act on
 * each node without type checks. Each element's accept calls the matching method with itself. Map
 * and product elements get empty default methods, so a visitor may ignore them, while the other
 * six methods must be implemented.
 */
package sdk.core.conversation.content.visitor;

import sdk.core.conversation.content.model.elements.basic.ButtonElement;
import sdk.core.conversation.content.model.elements.basic.ImageElement;
import sdk.core.conversation.content.model.elements.basic.MapElement;
import sdk.core.conversation.content.model.elements.basic.ProductElement;
import sdk.core.conversation.content.model.elements.basic.TextElement;
import sdk.core.conversation.content.model.elements.containers.CarouselElement;
import sdk.core.conversation.content.model.elements.containers.LayoutElement;
import sdk.core.conversation.content.model.elements.containers.QuickRepliesElement;

/**
 * Visits the structured-content element tree; each element calls the method for its kind.
 */
public interface ElementVisitor {

    void visitLayoutElement(LayoutElement element);

    void visitTextElement(TextElement element);

    void visitButtonElement(ButtonElement element);

    void visitImageElement(ImageElement element);

    /**
     * Empty by default, so a visitor that does not override this skips map elements silently.
     */
    default void visitMapElement(MapElement element) {
    }

    default void visitProductElement(ProductElement element) {
    }

    void visitCarouselElement(CarouselElement element);

    void visitQuickRepliesElement(QuickRepliesElement element);
}
