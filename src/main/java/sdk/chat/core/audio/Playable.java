package sdk.chat.core.audio;

/**
 * A view that shows a playing voice file and is told when the player stops it.
 */
public interface Playable {
    void stopPlaying();
}
