package com.evdedex.infra.utils;

/**
 * Checks certificate pin strings.
 */
public final class CertificatePins {

    private CertificatePins() {
    }

    /**
     * True for a pin in OkHttp's form, "sha256/..." or "sha1/..." followed by a base64 hash.
     */
    public static boolean isValidPin(String pin) {
        return pin != null && pin.matches("sha(1|256)/[A-Za-z0-9+/=]+");
    }
}
