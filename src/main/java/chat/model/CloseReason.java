/*
 * Parses close reasons from text, falling back to SYSTEM for empty or unknown input.
 */
package chat.model;

import android.text.TextUtils;

import app.logging.LpLog;

public enum CloseReason {
    CONSUMER,
    AGENT,
    SYSTEM,
    TIMEOUT;

    private static final String TAG = CloseReason.class.getSimpleName();

    public static CloseReason fromString(String closeReason) {
        CloseReason parsedCloseReason = SYSTEM;
        // Null and empty input both return SYSTEM without logging.
        if (TextUtils.isEmpty(closeReason)) {
            return parsedCloseReason;
        } else {
            // An exact name match comes first; if it fails, a case-insensitive scan follows, so
            // "agent" yields AGENT while "foo" logs an error and yields SYSTEM.
            try {
                parsedCloseReason = CloseReason.valueOf(closeReason);
            } catch (Exception e) {
                LpLog.error(TAG, "Failed to parse CloseReason from string: " + closeReason);
                CloseReason[] values = CloseReason.values();
                int count = values.length;

                for(int index = 0; index < count; ++index) {
                    CloseReason c = values[index];
                    if (c.name().equalsIgnoreCase(closeReason)) {
                        return c;
                    }
                }
            }

            return parsedCloseReason;
        }
    }
}
