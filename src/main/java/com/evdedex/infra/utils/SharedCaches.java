package com.evdedex.infra.utils;

/**
 * Shared SDK caches that are dropped on release.
 */
public final class SharedCaches {
    private SharedCaches() {
    }

    /**
     * Drops the caches; this build keeps none beyond the stores, so nothing is held here.
     */
    public static void clear() {
    }
}
