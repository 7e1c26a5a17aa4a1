package app.message.content;

/**
 * Text handling matches TextMessage; only the reported content type differs.
 */
public class StructuredContentMessage extends TextMessage {


    /**
     * Constructs text message content.
     *
     * @param messageText message text.
     */
    public StructuredContentMessage(String messageText) {
        super(messageText);
    }

    @Override
    public ContentType getType() {
        return ContentType.STRUCTURED_CONTENT;
    }
}
