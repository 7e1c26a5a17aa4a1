package com.evdedex.infra.utils;

/**
 * The conversation controller's voice player: the one VoicePlayer, under the names the controller
 * calls.
 */
public class j_2 extends VoicePlayer {

    public j_2() {
    }

    /**
     * The player in use.
     */
    public j_2 d() {
        return this;
    }

    /**
     * Stops the current playback and every bubble that shows it.
     */
    public synchronized void a() {
        release();
    }
}
