package com.evdedex.infra.utils;

import android.media.MediaPlayer;

/**
 * Plays voice messages, one at a time.
 */
public class j_2 {
    private MediaPlayer player;

    public j_2() {
    }

    /**
     * The player in use.
     */
    public j_2 d() {
        return this;
    }

    /**
     * Stops and releases the current playback.
     */
    public synchronized void a() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
