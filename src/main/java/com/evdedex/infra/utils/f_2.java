package com.evdedex.infra.utils;

/**
 * Encryption version of a stored field; the ordinal is what the database keeps.
 */
public enum f_2 {
    NONE,
    VERSION_1;

    public static f_2 c(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : NONE;
    }
}
