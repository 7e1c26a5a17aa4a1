/*
 * Parses dialog types from text, falling back to MAIN for empty or unknown input.
 */
package chat.model;

import android.text.TextUtils;

import app.logging.LpLog;

public enum DialogType {
    MAIN,
    POST_SURVEY,
    AGENT,
    OTHER;

    private static final String TAG = DialogType.class.getSimpleName();

    public static DialogType fromString(String dialogType) {
        DialogType parsedDialogType = MAIN;
        // Null and empty input both return MAIN without logging.
        if (TextUtils.isEmpty(dialogType)) {
            return parsedDialogType;
        } else {
            // An exact name match comes first, then a case-insensitive scan: "post_survey" yields
            // POST_SURVEY, while "foo" logs an error and yields MAIN.
            try {
                parsedDialogType = DialogType.valueOf(dialogType);
            } catch (Exception e) {
                LpLog.error(TAG, "Failed to parse DialogType from string: " + dialogType);
                DialogType[] values = DialogType.values();
                int count = values.length;

                for(int index = 0; index < count; ++index) {
                    DialogType c = values[index];
                    if (c.name().equalsIgnoreCase(dialogType)) {
                        return c;
                    }
                }
            }

            return parsedDialogType;
        }
    }
}
