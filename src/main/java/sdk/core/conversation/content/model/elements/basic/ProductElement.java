/*
 * A product element with no data of its own; accept calls visitProductElement, an empty default in
 * the visitor.
 */
package sdk.core.conversation.content.model.elements.basic;

import sdk.core.conversation.content.model.elements.Element;
import sdk.core.conversation.content.visitor.ElementVisitor;

public class ProductElement extends Element {

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitProductElement(this);
    }
}
