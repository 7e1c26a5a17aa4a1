package app.sdk.core.ui.view.utils;

/**
 * Tells whether a message is made of emojis only, so the bubble can enlarge them.
 */
public final class EmojiHelper {

    /** One emoji alone: shown largest. */
    private static final int SINGLE_EMOJI = 1;
    /** Two or three emojis alone: shown large. */
    private static final int FEW_EMOJIS = 2;
    /** Any other text. */
    private static final int OTHER = 0;

    private EmojiHelper() {
    }

    public static int getEmojiType(String text) {
        if (text == null) {
            return OTHER;
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return OTHER;
        }
        int count = 0;
        boolean joined = false;
        int regional = 0;
        for (int i = 0; i < trimmed.length(); ) {
            int cp = trimmed.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == 0x200D) {
                // zero-width joiner: the next symbol is part of the same emoji
                joined = true;
            } else if (cp == 0xFE0F || cp == 0xFE0E || cp == 0x20E3 || (cp >= 0x1F3FB && cp <= 0x1F3FF)
                    || (cp >= 0xE0020 && cp <= 0xE007F)) {
                // variation selectors, keycap, skin tones and tag characters modify the emoji before
            } else if (cp >= 0x1F1E6 && cp <= 0x1F1FF) {
                // two regional indicators make one flag
                if (regional++ % 2 == 0) {
                    count++;
                }
            } else if (isEmoji(cp)) {
                if (!joined) {
                    count++;
                }
                joined = false;
            } else {
                return OTHER;
            }
        }
        if (count == 1) {
            return SINGLE_EMOJI;
        } else if (count > 1 && count <= 3) {
            return FEW_EMOJIS;
        }
        return OTHER;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0x2190 && cp <= 0x21FF)
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049 || cp == 0x2122
                || cp == 0x2139 || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }
}
