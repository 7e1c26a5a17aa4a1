/*
 * Drives a voice message bubble that plays an audio file, shows playback progress and offers a
 * download. applyPayload or bindFile check the local URL to choose the bubble's mode. With a local
 * file the bubble is playable: the duration text and play/pause click are wired to that file.
 * Without one it is downloadable: the status icon is wired to a download request. A
 * DownloadableFileViewProcessor subclass switches the icon and button between the download,
 * progress and completed looks. Playback goes through a VoicePlayer taken from the Branding
 * controller, and while playing this holder sits in its listeners and a ValueAnimator mirrors
 * playback time on the progress bar.
 */
package com.evdedex.infra.messaging_ui.bubble;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.jalvador.myvm.R;
import com.evdedex.infra.ui.view.ui.CustomTextView;
import com.evdedex.infra.utils.TimeFormatter;
import com.evdedex.infra.utils.VoicePlayer;
import com.evdedex.messaging.background.g.UploadFileType;
import sdk.core.ResultCallback;
import sdk.core.SdkManager;
import sdk.chat.core.audio.Playable;
import app.core.db.model.Status;
import app.logging.LpLog;
import app.chat.model2.ChatMessage;
import conversation.control.Branding;
import app.chat.model2.ChatMessage.MessageType;

public class ConsumerVoiceViewHolder extends BaseBubble implements Playable {

    private static final String TAG = "AmsConsumerVoiceViewHolder";
    private String conversationId;
    private ImageView playPauseButton;
    private ProgressBar progressBar;
    private CustomTextView durationText;
    private ImageView statusImage;
    private ValueAnimator voiceAnimator;
    private VoicePlayer voicePlayer;
    /**
     * -1 until a row id comes from applyPayload or setFileRowId. getErrorMessageRes passes whatever value is
     * held here.
     */
    private long fileRowId = -1;
    /**
     * applyPayload wires the duration and click listener only while dataBound is false, and
     * recycle sets it back to false. playing chooses between stop and play on click, and tells
     * recycle whether an animator and a listener entry need undoing.
     */
    private boolean dataBound = false, playing = false;
    private DownloadableFileViewProcessor fileProcessor;


    public ConsumerVoiceViewHolder(View view, MessageType messageType, String conversationId) {
        super(view, messageType);

        // find core views
        playPauseButton = (ImageView) view.findViewById(R.id.lpui_voice_play_pause_button);
        progressBar = (ProgressBar) view.findViewById(R.id.lpui_voice_play_progress_bar);
        durationText = (CustomTextView) view.findViewById(R.id.lpui_voice_duration_text_view);
        statusImage = (ImageView) view.findViewById(R.id.lpui_message_status_image);

        this.conversationId = conversationId;

        // The player comes from the controller rather than being built here, and playVoiceMessage
        // calls stop on it before each play request.
        voicePlayer = Branding.getInstance().getController().getVoicePlayer(); // set player

        // The three hooks are called from the processor's applyUploadLoadStatus and
        // applyDownloadLoadStatus. The completed and download looks first clear any running
        // animation, then show exactly one of the status icon and the play/pause button.
        fileProcessor = new DownloadableFileViewProcessor(view, messageType) {
            @Override
            protected void showCompletedState() {
                resetStatusView();
                statusView.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
            }

            @Override
            protected void showDownloadState() {
                resetStatusView();
                statusView.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                statusView.setImageResource(R.drawable.lpmessaging_ui_voice_download);
            }

            @Override
            protected void showProgressState() {
                // No resetStatusView call here, so an animation already running on the status icon
                // stays, and startProgressAnimation then skips starting another.
                statusView.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                startProgressAnimation();
            }
        };
    }

    /**
     * Reset this bubble ui
     */
    @Override
    public void recycle() {
        super.recycle();
        LpLog.debug(TAG, "recycle: recycling " + TAG);
        // playing is set only after updatePlayState(true), so the animator exists and this holder
        // is in the player's listeners. Cancelling it and leaving the listeners stops a recycled
        // holder from showing or reacting to the previous message's playback.
        if (playing) {
            voiceAnimator.cancel();
            progressBar.setProgress(0);
            voicePlayer.getListeners().remove(this);
        }
        dataBound = false;
        playing = false;
    }

    @Override
    public void updateContentDescription() {
        // Joins two string resources and the message text in the form first, second: text.
        setContentDescription(SdkManager.instance.getContext().getResources().getString(R.string.lp_accessibility_you)
                + ", " + SdkManager.instance.getContext().getResources().getString(R.string.lp_accessibility_voice) + ": " + messageText.getText());
    }


    /**
     * Load Duration from local URL
     */
    private void loadDuration(String localUrl) {
        // The duration is read asynchronously from the local file. On success the text is made
        // visible with the formatted milliseconds. On error it is set to 00:00 without a
        // visibility change, so it stays invisible if bindFile hid it.
        VoicePlayer.getDuration(localUrl, new ResultCallback<Integer, Exception>() {
            @Override
            public void onSuccess(Integer duration) {
                LpLog.debug(TAG, "onSuccess: set the duration string from milliseconds: " + duration);
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(TimeFormatter.formatDuration(duration));
            }

            @Override
            public void onError(Exception e) {
                LpLog.warn(TAG, "onError: error getting the voice file duration. Set 00:00");
                durationText.setText("00:00");
            }
        });
    }


    /**
     * Set our click listener for the play/pause button
     */
    private void setPlayClickListener(String localUrl) {
        // The lambda captures localUrl, so binding a different file needs another call here to
        // replace the listener.
        playPauseButton.setOnClickListener(v -> {
            if (playing) {
                LpLog.debug(TAG, "Play/pause button clicked. Stop playing");
                stopPlaying();
            } else {
                LpLog.debug(TAG, "Play/pause button clicked. Start playing file: " + localUrl);
                playVoiceMessage(localUrl);
            }
        });
    }


    /**
     * Stop audio playback
     */
    @Override
    public void stopPlaying() {
        LpLog.debug(TAG, "stopPlaying: stop playing audio file");
        // Leaves the listeners, stops the player, then restores the play icon. That last step also
        // cancels the animator and zeroes the bar.
        voicePlayer.getListeners().remove(this);
        voicePlayer.stop();
        updatePlayState(false);
    }


    /**
     * Play an audio message
     */
    public void playVoiceMessage(String localUrl) {
        LpLog.debug(TAG, "playVoiceMessage: play audio file: " + localUrl);

        // This holder joins the listeners before the stop and play calls. The local URL is passed
        // both as the media id and as the path.
        voicePlayer.getListeners().add(this);
        voicePlayer.stop();
        voicePlayer.play(localUrl, localUrl, new VoicePlayer.PlaybackCallback() {
            @Override
            public void onPlaybackStarted(String mediaId, int durationMillis) {
                updatePlayState(true);
                // The animator counts from 0 to durationMillis over durationMillis ms, linearly,
                // so the bar value equals elapsed milliseconds. For example, an 8000 ms clip shows
                // 4000 of 8000 after four seconds.
                voiceAnimator = ValueAnimator.ofInt(0, durationMillis);
                voiceAnimator.setDuration(durationMillis);
                voiceAnimator.setInterpolator(new LinearInterpolator());
                progressBar.setMax(durationMillis);
                voiceAnimator.addUpdateListener(animation -> progressBar.setProgress((int) animation.getAnimatedValue()));
                voiceAnimator.start();
            }

            @Override
            public void onPlaybackCompleted(boolean hasFinished, String mediaId) {
                LpLog.debug(TAG, "onPlaybackCompleted: audio playback reached end of file");
                // Qualified this is needed because a bare this inside the anonymous callback would
                // be the callback, which was never added.
                voicePlayer.getListeners().remove(ConsumerVoiceViewHolder.this);
                updatePlayState(false);
            }
        });
    }


    /**
     * Update the play/pause buttons image
     */
    private void updatePlayState(boolean play) {
        // The false branch cancels voiceAnimator, so it relies on a prior playback start or
        // setCurrentPlaying having created it.
        playing = play;
        Drawable bmp;
        if (playing) {
            bmp = ContextCompat.getDrawable(itemView.getContext(), R.drawable.lp_messaging_ui_ic_voice_pause);
            playPauseButton.setContentDescription(SdkManager.instance.getContext().getString(R.string.lp_acessibility_audio_pause_button));
        } else {
            bmp = ContextCompat.getDrawable(itemView.getContext(), R.drawable.lp_messaging_ui_ic_voice_play);
            playPauseButton.setContentDescription(SdkManager.instance.getContext().getString(R.string.lp_accessibility_audio_play_button));
            voiceAnimator.cancel();
            progressBar.setProgress(0);
        }
        playPauseButton.setImageDrawable(bmp);
    }


    /**
     * Extract data from an event, and prepare our ui accordingly
     */
    @Override
    public void applyPayload(Bundle eventBundle, ChatMessage chatMessage) {
        super.applyPayload(eventBundle, chatMessage);

        // The processor reads the load status from the same bundle and sets the icon state.
        // fileRowId defaults to its current value, so a bundle without the key keeps the previous
        // id.
        fileProcessor.restoreFromBundle(eventBundle);
        fileRowId = eventBundle.getLong("EXTRA_FILE_ROW_ID", fileRowId);

        // read view data from bundle
        final String localUrl = eventBundle.getString("EXTRA_LOCAL_URL", null);

        // handle data changes
        if (!dataBound) {
            // bind data only if data wasn't bound before
            if (!TextUtils.isEmpty(localUrl)) {
                // An empty or null URL leaves the bubble without a duration and play listener
                // here; only bindFile wires the download path.
                loadDuration(localUrl);
                setPlayClickListener(localUrl);
            }
        }

        updateContentDescription();
    }

    public void setFileRowId(long fileRowId) {
        this.fileRowId = fileRowId;
    }

    /**
     * Apply File data
     */
    public void bindFile(String localUrl, String previewUri, long serverSequence, long timeMillis, Status.LoadStatus loadStatus, String eventId) {
        // The duration stays hidden until loadDuration succeeds.
        durationText.setVisibility(View.INVISIBLE);
        // A local file means the upload status flow and a playable bubble. Otherwise the preview
        // URI feeds the download flow.
        if (!TextUtils.isEmpty(localUrl)) {

            LpLog.debug(TAG, statusImage.hashCode() + " fullImagePath available " + "loadStatus = " + loadStatus);

            // Resets the icon to play whatever the playing flag holds.
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.lp_messaging_ui_ic_voice_play));

            loadDuration(localUrl);
            setPlayClickListener(localUrl);
            fileProcessor.applyUploadLoadStatus(loadStatus);
        } else {
            LpLog.debug(TAG, statusImage.hashCode() + " previewUri available " + "loadStatus = " + loadStatus);

            // statusImage is looked up by the same id as the processor's statusView, so the
            // download tap target is the icon the processor animates.
            setDownloadClickListener(previewUri, serverSequence, timeMillis, eventId);
            fileProcessor.applyDownloadLoadStatus(loadStatus);
        }
    }


    /**
     * Set the player current location / duration data
     */
    public void setCurrentPlaying(String filePath, int location, int duration) {
        LpLog.debug(TAG, "setCurrentPlaying: binding currently playing file. FilePath = " + filePath + ", Location = " + location + ", Duration = " + duration);
        // For a bubble bound while its file is already playing: it is marked playing and joins the
        // listeners before the bar is animated.
        updatePlayState(true);
        voicePlayer.getListeners().add(this);

        LpLog.debug(TAG, "setCurrentPlaying: current location: " + voicePlayer.getPosition());

        // The animation resumes at the current position. For example, location 3000 and duration
        // 10000 give an animator from 3000 to 10000 over 7000 ms, with a bar max of 10000, so it
        // starts at 30 percent.
        int delta = duration - location;
        voiceAnimator = ValueAnimator.ofInt(location, duration);
        voiceAnimator.setDuration(delta);
        voiceAnimator.setInterpolator(new LinearInterpolator());
        progressBar.setMax(duration);
        voiceAnimator.addUpdateListener(animation -> progressBar.setProgress((int) animation.getAnimatedValue()));
        voiceAnimator.start();

        // The start handler is empty because playback is already running; only completion resets
        // the bubble.
        voicePlayer.attach(filePath, new VoicePlayer.PlaybackCallback() {
            @Override
            public void onPlaybackStarted(String mediaId, int durationMillis) {

            }

            @Override
            public void onPlaybackCompleted(boolean hasFinished, String mediaId) {
                LpLog.debug(TAG, "onPlaybackCompleted: audio playback reached end of file");
                voicePlayer.getListeners().remove(ConsumerVoiceViewHolder.this);
                updatePlayState(false);
            }
        });
    }

    /**
     * Set a click listener for the download button
     */
    private void setDownloadClickListener(final String previewUrl, final long serverSequence, final long timeMillis, final String eventId) {
        statusImage.setOnClickListener(v -> {
            // A download starts only when the socket is ready for this conversation; otherwise the
            // status icon plays the bounce animation. conversationId fills two arguments of
            // startDownloadPhoto.
            if (!Branding.getInstance().getController().socket.isConnectionReady(conversationId)) {
                LpLog.debug(TAG, "onClick: Socket not ready, play fail animation");
                fileProcessor.startFailedAnimation();
            } else {
                LpLog.debug(TAG, "onClick: Download voice file " + previewUrl);
                Branding.getInstance().getController().startDownloadPhoto(UploadFileType.VOICE, conversationId, conversationId, previewUrl, serverSequence, timeMillis, eventId);
            }
        });
    }

    /**
     * Resend this message
     */
    @Override
    protected int getErrorMessageRes(ChatMessage chatMessage, MessageType messageType) {
        LpLog.debug(TAG, "resend: resending message: " + chatMessage.getMessageText());
        // Returns whatever the controller returns for the event id, dialog id, the held fileRowId
        // and the message type.
        return Branding.getInstance().getController().resendMessageAt(chatMessage.getEventId(), chatMessage.getDialogId(), fileRowId, messageType);
    }
}
