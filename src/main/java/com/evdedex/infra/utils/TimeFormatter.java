package com.evdedex.infra.utils;

import java.util.Locale;

public class TimeFormatter {

    /** @return the duration as minutes and seconds, e.g. 65000 ms gives "01:05" */
    public static String formatDuration(Integer millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
