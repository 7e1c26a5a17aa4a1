package com.evdedex.infra.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Builds outgoing messages; on a secure brand, card-like numbers (13 to 19 digits, spaces or
 * dashes allowed) are masked in the copy sent.
 */
public class OutgoingMessageBuilder {
    private static final Pattern CARD = Pattern.compile("\\b\\d(?:[ -]?\\d){12,18}\\b");

    private final boolean secure;

    public OutgoingMessageBuilder(Context context, boolean secure) {
        this.secure = secure;
    }

    public OutgoingMessage build(String text, boolean checkMasking) {
        if (text == null) {
            return null;
        }
        if (!secure || !checkMasking) {
            return new OutgoingMessage(text, text, false);
        }
        String masked = CARD.matcher(text).replaceAll("****");
        return new OutgoingMessage(text, masked, !masked.equals(text));
    }
}
