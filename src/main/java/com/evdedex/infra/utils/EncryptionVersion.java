package com.evdedex.infra.utils;

/**
 * Encryption version of a stored field; the ordinal is what the database keeps.
 */
public enum EncryptionVersion {
    NONE,
    VERSION_1;

    public static EncryptionVersion fromOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : NONE;
    }
}
