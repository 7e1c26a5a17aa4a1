/*
 * Mirrors ConversationStatus with the same constant names, parsing text case-insensitively and
 * mapping null input to CLOSE.
 */
package chat.model;

public enum ConversationStateCompat {
    CLOSE,
    LOCKED,
    OPEN,
    PENDING,
    QUEUED;

    public static ConversationStateCompat fromString(String state) {
        if (state == null) {
            return CLOSE;
        } else {
            ConversationStateCompat result = CLOSE;
            ConversationStateCompat[] values = values();
            int count = values.length;

            // There is no break, but names are unique, so at most one constant matches; unmatched
            // text, including an empty string, leaves CLOSE.
            for(int index = 0; index < count; ++index) {
                ConversationStateCompat cs = values[index];
                if (cs.name().equalsIgnoreCase(state)) {
                    result = cs;
                }
            }

            return result;
        }
    }

    public static ConversationStateCompat fromConversationStatus(ConversationStatus status) {
        // Converts by name, which relies on both enums sharing their constant names.
        return status == null ? CLOSE : fromString(status.name());
    }
}
