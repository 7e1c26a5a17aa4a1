package com.evdedex.infra.utils;

import java.util.UUID;

/**
 * Makes new message/event ids.
 */
public final class z {

    private z() {
    }

    public static String a() {
        return UUID.randomUUID().toString();
    }
}
