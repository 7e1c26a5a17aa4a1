package com.evdedex.infra.utils;

/**
 * An outgoing message: the text as typed (c), the text kept and shown (a), the text sent when
 * masking applies (b), and whether masking changed it (d).
 */
public class o {
    private final String raw;
    private String text;
    private String masked;
    private final boolean isMasked;

    public o(String raw, String masked, boolean isMasked) {
        this.raw = raw;
        this.text = raw;
        this.masked = masked;
        this.isMasked = isMasked;
    }

    public String a() {
        return text;
    }

    public void a(String text) {
        this.text = text;
    }

    public String b() {
        return masked;
    }

    public void b(String masked) {
        this.masked = masked;
    }

    public String c() {
        return raw;
    }

    public boolean d() {
        return isMasked;
    }
}
