/*
 * Immutable set of display settings shared by text and button elements. It holds optional colours
 * and a border radius as boxed Integers, bold and italic flags, and a size.
 */
package sdk.core.conversation.content.model.elements.basic;

/**
 * Style of a text or button element; colours are ARGB ints, null where the JSON gives none.
 */
public class TextStyle {

    /**
     * The constant names are lowercase, so Size.valueOf matches lowercase strings such as "small".
     * A capitalised "Small" would throw IllegalArgumentException.
     */
    public enum Size { small, medium, large }

    /**
     * Colours are boxed so that null can mean not set. Unboxing a null getter result into an int
     * throws NullPointerException, so check for null first.
     */
    private final Integer textColor;
    private final Integer backgroundColor;
    private final Integer borderColor;
    private final Integer borderRadius;
    private final boolean bold;
    private final boolean italic;
    private final Size size;

    public TextStyle(Integer textColor, Integer backgroundColor, Integer borderColor, Integer borderRadius,
                     boolean bold, boolean italic, Size size) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.borderRadius = borderRadius;
        this.bold = bold;
        this.italic = italic;
        this.size = size;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getBorderColor() {
        return borderColor;
    }

    public Integer getBorderRadius() {
        return borderRadius;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public Size getSize() {
        return size;
    }
}
