package com.evdedex.infra.utils;

/**
 * Shared SDK caches that are dropped on release.
 */
public final class i_2 {
    private i_2() {
    }

    /**
     * Drops the caches; this build keeps none beyond the stores, so nothing is held here.
     */
    public static void a() {
    }
}
