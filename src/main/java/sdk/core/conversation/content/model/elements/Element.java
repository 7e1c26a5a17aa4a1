package sdk.core.conversation.content.model.elements;

import sdk.core.conversation.content.visitor.ElementVisitor;

/**
 * A node of a structured-content card. The renderer sets the rounded corners from the element's
 * place in its group.
 */
public abstract class Element {

    public boolean bottomLeftRounded;
    public boolean topLeftRounded;
    public boolean topRightRounded;
    public boolean bottomRightRounded;

    public abstract void accept(ElementVisitor visitor);

    public void setRoundedCorners(boolean bottomLeft, boolean topLeft, boolean topRight, boolean bottomRight) {
        bottomLeftRounded = bottomLeft;
        topLeftRounded = topLeft;
        topRightRounded = topRight;
        bottomRightRounded = bottomRight;
    }
}
