package com.evdedex.infra.utils;

import java.util.concurrent.TimeUnit;

/**
 * Time checks.
 */
public final class TimeChecks {
    private TimeChecks() {
    }

    /**
     * True when the time (ms) lies within the last 24 hours.
     */
    public static boolean isWithinLastDay(long timeMs) {
        return System.currentTimeMillis() - timeMs <= TimeUnit.DAYS.toMillis(1);
    }
}
