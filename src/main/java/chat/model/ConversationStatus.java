/*
 * Parses conversation status from text or from a stored ordinal, defaulting to CLOSE.
 */
package chat.model;

import android.text.TextUtils;

public enum ConversationStatus {
    CLOSE,
    LOCKED,
    OPEN,
    PENDING,
    QUEUED;

    public static ConversationStatus fromString(String status) {
        if (TextUtils.isEmpty(status)) {
            return CLOSE;
        } else {
            ConversationStatus result = CLOSE;
            ConversationStatus[] values = values();
            int count = values.length;

            for(int index = 0; index < count; ++index) {
                ConversationStatus cs = values[index];
                // The match is case-sensitive, so "open" stays CLOSE while "OPEN" gives OPEN.
                if (cs.name().equals(status)) {
                    result = cs;
                }
            }

            return result;
        }
    }

    public static ConversationStatus fromIndex(int index) {
        ConversationStatus[] values = values();
        // Indexes follow declaration order: 2 gives OPEN, while 5 or more falls back to CLOSE.
        return values.length > index ? values[index] : CLOSE;
    }
}
