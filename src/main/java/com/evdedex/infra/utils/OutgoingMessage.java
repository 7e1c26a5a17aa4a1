package com.evdedex.infra.utils;

/**
 * An outgoing message: the text as typed (getOriginalText), the text kept and shown (getText), the
 * text sent when masking applies (getMaskedText), and whether masking changed it (isMasked).
 */
public class OutgoingMessage {
    private final String raw;
    private String text;
    private String masked;
    private final boolean isMasked;

    public OutgoingMessage(String raw, String masked, boolean isMasked) {
        this.raw = raw;
        this.text = raw;
        this.masked = masked;
        this.isMasked = isMasked;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMaskedText() {
        return masked;
    }

    public void setMaskedText(String masked) {
        this.masked = masked;
    }

    public String getOriginalText() {
        return raw;
    }

    public boolean isMasked() {
        return isMasked;
    }
}
