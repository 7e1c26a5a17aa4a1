package app.message.content;

/**
 * Represents content of message.
 * 
 */
public abstract class MessageContent implements JsonSource {
    /**
     * Message content type.
     */
    public enum ContentType {
        TEXT, FILE, JSON, FORM_INVITATION, FORM_SUBMISSION, STRUCTURED_CONTENT
    }

    /** Returns message content type. */
    abstract public ContentType getType();

    /**
     * Strips leading whitespace only, then removes zero-width characters anywhere. Text must not
     * be null. Whitespace behind a leading U+200B survives: U+200B + " hi" gives " hi".
     */
    public String sanitize(String text)
    {
        text = text.replaceAll("^\\s+", "");
        text = text.replaceAll("\u200B", "");   // unicode unwanted zero-length space
        text = text.replaceAll("\u200C", "");   // unicode unwanted zero-length space
        text = text.replaceAll("\u200D", "");   // unicode unwanted zero-length space
        text = text.replaceAll("\uFEFF", "");   // unicode unwanted zero-length space
        return text;
    }

    /** Returns text message text. */
    abstract public String getText();
}
