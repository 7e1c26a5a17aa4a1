package com.evdedex.messaging.background.g;

/**
 * Kind of file being uploaded.
 */
public enum e_2 {
    JPG,
    VOICE
}
