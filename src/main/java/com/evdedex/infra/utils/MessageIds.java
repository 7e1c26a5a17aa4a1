/*
 * Returns a new random UUID string on each call, for use as a message or event id.
 */
package com.evdedex.infra.utils;

import java.util.UUID;

/**
 * Makes new message/event ids.
 */
public final class MessageIds {

    private MessageIds() {
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
