/*
 * Parses a CSAT fill status; empty input gives EMPTY, and an unknown name makes valueOf throw
 * IllegalArgumentException.
 */
package chat.model;

import android.text.TextUtils;

public enum CsatFillStatus {
    FILLED,
    PARTIALLY_FILLED,
    SKIPPED,
    EMPTY;

    public static CsatFillStatus fromString(String status) {
        return TextUtils.isEmpty(status) ? EMPTY : valueOf(status);
    }
}
