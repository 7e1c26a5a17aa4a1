/*
 * Compares dotted version strings part by part as numbers. isSdkAtLeast compares the SDK's own
 * version with a given minimum; isSame checks two versions for equality.
 */
package com.evdedex.infra.utils;

import sdk.core.SdkManager;

/**
 * Compares dotted version strings.
 */
public final class Versions {

    private Versions() {
    }

    /**
     * True when this SDK's version is at least the given minimum.
     */
    public static boolean isSdkAtLeast(String minVersion) {
        return compare(SdkManager.instance.getSdkVersion(), minVersion) >= 0;
    }

    /**
     * True when both versions are the same.
     */
    public static boolean isSame(String v1, String v2) {
        return compare(v1, v2) == 0;
    }

    private static int compare(String v1, String v2) {
        // A null version has no parts, so it compares as all zeros.
        String[] p1 = v1 == null ? new String[0] : v1.split("\\.");
        String[] p2 = v2 == null ? new String[0] : v2.split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0" and "1.10" is greater than "1.9".
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            int c = Long.compare(part(p1, i), part(p2, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Keeps only the leading digits of a part: "3b" gives 3 and "rc1" gives 0.
        String digits = parts[i].replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
