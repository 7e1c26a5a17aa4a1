package com.jalvador.myvm;

/** The build's constants (what the Android build would generate for the prod flavour). */
public final class BuildConfig {
    public static final String FLAVOR = "prod";
}
