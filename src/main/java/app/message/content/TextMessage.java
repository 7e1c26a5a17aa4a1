/*
 * Plain text content that stores the trimmed message, or an empty string for null, returning it
 * unchanged from toJson but sanitized from getText.
 */
package app.message.content;

/**
 * Plain text message.
 * 
 */
public class TextMessage extends MessageContent {
    
    /**
     * Constructs text message content.
     * 
     * @param messageText
     *            message text.
     */
    public TextMessage(String messageText) {
        // Turning null into an empty string keeps getText and toJson from ever handling null.
        if (messageText == null) {
            text = "";
        } else {
            text = messageText.trim();
        }
    }

    private String text;
    @Override
    public ContentType getType() {
        return ContentType.TEXT;
    }

    @Override
    public String getText() {
        return sanitize(text);
    }

    @Override
    public String toJson() {
        return text;
    }
}
