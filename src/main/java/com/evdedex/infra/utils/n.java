package com.evdedex.infra.utils;

import java.util.Locale;

/**
 * Holds the language the SDK shows its pages in.
 */
public final class n {

    private static final n INSTANCE = new n();

    private String language;

    private n() {
    }

    public static n d() {
        return INSTANCE;
    }

    /**
     * The set language, or the device's.
     */
    public String c() {
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    /**
     * Forgets the set language.
     */
    public void a() {
        language = null;
    }
}
