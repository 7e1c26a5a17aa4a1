package com.evdedex.infra.utils;

import java.util.Locale;

/**
 * Holds the language the SDK shows its pages in.
 */
public final class SdkLanguage {

    private static final SdkLanguage INSTANCE = new SdkLanguage();

    private String language;

    private SdkLanguage() {
    }

    public static SdkLanguage getInstance() {
        return INSTANCE;
    }

    /**
     * The set language, or the device's.
     */
    public String getLanguage() {
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    /**
     * Forgets the set language.
     */
    public void reset() {
        language = null;
    }
}
