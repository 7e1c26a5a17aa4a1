/*
 * Holds a plain text element: its text, TextStyle and description. It extends Element directly,
 * not ContentElement, so it carries no click actions or metadata; accept routes it to
 * visitTextElement.
 */
package sdk.core.conversation.content.model.elements.basic;

import sdk.core.conversation.content.model.elements.Element;
import sdk.core.conversation.content.visitor.ElementVisitor;

public class TextElement extends Element {

    private final String text;
    private final TextStyle style;
    private final String description;

    public TextElement(String text, TextStyle style, String description) {
        this.text = text;
        this.style = style;
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public TextStyle getStyle() {
        return style;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitTextElement(this);
    }
}
