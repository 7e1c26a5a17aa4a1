/*
 * Wraps one MediaPlayer at a time along with the current file's media id, path and callback. play
 * stops whatever is playing, prepares the new file and reports its start. Completion, stop and
 * release all end in finish, which clears the state before telling the callback whether playback
 * reached its end. release also tells each registered Playable to stop and empties the list.
 */
package com.evdedex.infra.utils;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.chat.core.audio.Playable;
import sdk.core.ResultCallback;

/**
 * Plays one voice message at a time. Starting or stopping a file ends the one before, and its
 * callback hears that it did not finish.
 */
public class VoicePlayer {

    public interface PlaybackCallback {
        void onPlaybackStarted(String mediaId, int durationMillis);

        void onPlaybackCompleted(boolean hasFinished, String mediaId);
    }

    /**
     * A copy-on-write list, so bubbles can register or leave while another thread walks the list.
     */
    private final Collection<Playable> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer player;
    private String mediaId;
    private String path;
    private PlaybackCallback callback;

    /** The bubbles showing the file now playing; release() tells each to stop. */
    public Collection<Playable> getListeners() {
        return listeners;
    }

    public void play(String mediaId, String path, PlaybackCallback callback) {
        // Stopping first ends the previous file and tells its callback it did not finish.
        stop();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            // When preparing fails, only the new callback hears false; the earlier state was
            // already cleared by stop().
            mediaPlayer.release();
            callback.onPlaybackCompleted(false, mediaId);
            return;
        }
        // Fields are set only after prepare succeeds, so a failed file never becomes the current
        // one.
        player = mediaPlayer;
        this.mediaId = mediaId;
        this.path = path;
        this.callback = callback;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish(true);
            }
        });
        mediaPlayer.start();
        // The duration comes from the prepared player, in milliseconds.
        callback.onPlaybackStarted(mediaId, mediaPlayer.getDuration());
    }

    /** Gives the file now playing a new callback, when path is that file. */
    public void attach(String path, PlaybackCallback callback) {
        // Lets a newly bound bubble take over callbacks for the file already playing. A different
        // path, or nothing playing, changes nothing.
        if (player != null && path != null && path.equals(this.path)) {
            this.callback = callback;
        }
    }

    public void stop() {
        // With nothing playing there is no callback at all.
        if (player != null) {
            player.stop();
            finish(false);
        }
    }

    /** Stops playback and every bubble that shows it. */
    public void release() {
        stop();
        // Iterating over a copy lets a bubble unregister itself inside stopPlaying without
        // disturbing the loop.
        for (Playable playable : new ArrayList<>(listeners)) {
            playable.stopPlaying();
        }
        listeners.clear();
    }

    public int getPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    private void finish(boolean hasFinished) {
        // State is copied and cleared before the callback runs, so a callback that calls play
        // again is not wiped out afterwards.
        MediaPlayer mediaPlayer = player;
        PlaybackCallback done = callback;
        String id = mediaId;
        player = null;
        callback = null;
        mediaId = null;
        path = null;
        mediaPlayer.release();
        if (done != null) {
            done.onPlaybackCompleted(hasFinished, id);
        }
    }

    /**
     * Reads the file's duration synchronously on the calling thread. A missing duration value
     * makes parseInt throw, and that error goes to onError.
     */
    public static void getDuration(String path, ResultCallback<Integer, Exception> callback) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            callback.onSuccess(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (Exception e) {
            callback.onError(e);
        } finally {
            // Errors while releasing the retriever are swallowed, so they cannot replace the
            // result already reported.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
