package com.evdedex.infra.utils;

import java.util.concurrent.TimeUnit;

/**
 * Time checks.
 */
public final class c_2 {
    private c_2() {
    }

    /**
     * True when the time (ms) lies within the last 24 hours.
     */
    public static boolean c(long timeMs) {
        return System.currentTimeMillis() - timeMs <= TimeUnit.DAYS.toMillis(1);
    }
}
