package com.evdedex.infra.utils;

/**
 * The conversation controller's voice player: the one VoicePlayer, under the names the controller
 * calls.
 */
public class ConversationVoicePlayer extends VoicePlayer {

    public ConversationVoicePlayer() {
    }

    /**
     * The player in use.
     */
    public ConversationVoicePlayer getPlayer() {
        return this;
    }

    /**
     * Stops the current playback and every bubble that shows it.
     */
    public synchronized void stopAll() {
        release();
    }
}
