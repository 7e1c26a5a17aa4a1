/*
 * Tracks the file state of a bubble and maps load statuses onto three looks that the bubble
 * supplies: download, progress and completed. restoreFromBundle reads the file fields and status
 * from an event bundle. It uses the upload flow when a local URL or full file exists, and
 * otherwise the download flow when a preview exists. All looks act on one status ImageView found
 * by id in the bubble's view, and whether an animation is already on it decides if a new one
 * starts. For the voice type the play/pause button is also toggled.
 */
package com.evdedex.infra.messaging_ui.bubble;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalvador.myvm.R;
import app.core.db.model.Status;
import app.logging.LpLog;
import sdk.chat.core.ui.widget.animation.ProgressAnimations;
import app.chat.model2.ChatMessage.MessageType;

/**
 * Handles bubble file processing and status change
 */
public abstract class DownloadableFileViewProcessor {

    private final static String TAG = "AmsDownloadableFileViewProcessor";

    /**
     * localUrl and previewUri are replaced, or set to null when absent, on every
     * restoreFromBundle.
     */
    public String localUrl;
    public String previewUri;
    protected long fileRowId = -1L;

    protected ImageView statusView;
    private View view;
    private MessageType messageType;

    public DownloadableFileViewProcessor(View view, MessageType messageType) {
        this.view = view;

        statusView = (ImageView) view.findViewById(R.id.lpui_message_status_image);
        this.messageType = messageType;
        LpLog.debug(TAG, statusView.hashCode() + " ctor AmsConsumerImageViewHolder. holder hashcode: " + hashCode());
    }

    public void restoreFromBundle(Bundle eventBundle) {
        fileRowId = eventBundle.getLong("EXTRA_FILE_ROW_ID", fileRowId);
        localUrl = eventBundle.getString("EXTRA_LOCAL_URL", null);
        previewUri = eventBundle.getString("EXTRA_PREVIEW", null);
        eventBundle.getString("EXTRA_FILE_TYPE", null);
        // The int is used as an ordinal into LoadStatus.values(), so the bundle must hold an
        // ordinal. The -1 default when the key is missing skips every status change.
        int loadStatus = eventBundle.getInt("EXTRA_LOAD_STATUS", -1);

        if (loadStatus > -1) {
            boolean fullImageExist = eventBundle.getBoolean("EXTRA_FULL_IMAGE_EXISTS", false);

            Status.LoadStatus status = Status.LoadStatus.values()[loadStatus];
            // With no local URL and no full file, the download flow runs only if a preview URI or
            // the preview image flag exists; otherwise nothing changes. Any local URL or full file
            // selects the upload flow.
            if (TextUtils.isEmpty(localUrl) && !fullImageExist) {
                boolean previewImageExist = eventBundle.getBoolean("EXTRA_PREVIEW_IMAGE_EXISTS", false);
                if (!TextUtils.isEmpty(previewUri) || previewImageExist) {
                    applyDownloadLoadStatus(status);
                }
            } else {
                applyUploadLoadStatus(status);
            }
        }
    }

    /**
     * Voice bubbles get the voice download icon and other types the image error icon; only the
     * download flow's FAILED case uses it.
     */
    protected int getErrorDrawableRes() {
        if (messageType == MessageType.CONSUMER_VOICE) {
            return R.drawable.lpmessaging_ui_voice_download;
        } else {
            return R.drawable.lpmessaging_ui_image_error_download;
        }
    }

    protected abstract void showDownloadState();

    protected abstract void showProgressState();

    protected abstract void showCompletedState();

    /**
     * Start failed-send animation
     */
    public void startFailedAnimation() {
        LpLog.debug(TAG, statusView.hashCode() + " startFailedAnimation " + "mFileStatusView.getAnimation() = " + statusView.getAnimation());
        // Starting only when no animation is attached keeps repeated taps from restarting the
        // bounce.
        if (statusView.getAnimation() == null) {
            Animation repeatAnimation = AnimationUtils.loadAnimation(statusView.getContext(), R.anim.lpmessaging_ui__voice_right_left_bounce);
            statusView.setImageResource(R.drawable.lpmessaging_ui_voice_download);
            statusView.startAnimation(repeatAnimation);
        }
    }

    /**
     * Start a progress animation
     */
    protected void startProgressAnimation() {
        LpLog.debug(TAG, statusView.hashCode() + " startProgressBar " + "mFileStatusView.getAnimation() = "
                + statusView.getAnimation());
        if (statusView.getAnimation() == null) {
            ProgressAnimations.animate(statusView, R.drawable.lpmessaging_ui_voice_progress_bar);
        }
    }

    /**
     * Reset FileStatus View
     */
    protected void resetStatusView() {
        LpLog.debug(TAG, statusView.hashCode() + " startProgressBar " + "mFileStatusView.getAnimation() = "
                + statusView.getAnimation());
        // Clears any running animation so the next state can start its own. For voice bubbles it
        // also shows the play/pause button, which showDownloadState then hides again.
        if (statusView.getAnimation() != null) {
            statusView.clearAnimation();
        }

        if (messageType == MessageType.CONSUMER_VOICE) {
            view.findViewById(R.id.lpui_voice_play_pause_button).setVisibility(View.VISIBLE);
        }
    }


    public void setFileRowId(long fileRowId) {
        this.fileRowId = fileRowId;
    }

    protected void applyUploadLoadStatus(Status.LoadStatus loadStatus) {
        LpLog.debug(TAG, statusView.hashCode() + " applyLoadStatusForUploadFlow " + loadStatus);
        // The upload flow hides the icon first. COMPLETED and NOT_STARTED show the completed look,
        // and transfer states show progress. PREVIEW_ERROR leaves the icon hidden, and FAILED only
        // clears the animation.
        statusView.setVisibility(View.INVISIBLE);
        switch (loadStatus) {
            case COMPLETED:
            case NOT_STARTED:
                showCompletedState();
                break;
            case DOWNLOADING:
            case UPLOADING:
            case REQUESTING_URL:
            case PROCESSING:
                showProgressState();
                break;
            case PREVIEW_ERROR:
                break;
            case FAILED:
                resetStatusView();
                break;
        }
    }

    protected void applyDownloadLoadStatus(Status.LoadStatus loadStatus) {
        LpLog.debug(TAG, statusView.hashCode() + " applyLoadStatusForUploadFlow " + loadStatus);
        // In the download flow, NOT_STARTED and PREVIEW_ERROR invite a download, and FAILED shows
        // the error icon.
        switch (loadStatus) {
            case NOT_STARTED:
            case PREVIEW_ERROR:
                showDownloadState();
                break;
            case DOWNLOADING:
            case UPLOADING:
            case REQUESTING_URL:
            case PROCESSING:
                showProgressState();
                break;
            case COMPLETED:
                showCompletedState();
                break;
            case FAILED:
                resetStatusView();
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(getErrorDrawableRes());
                // resetStatusView made the voice play/pause button visible, so this hide has to
                // come after it.
                hidePlayPauseButton();
                break;
        }
    }

    protected void hidePlayPauseButton() {
        // Has no effect for non-voice types.
        if (messageType == MessageType.CONSUMER_VOICE) {
            view.findViewById(R.id.lpui_voice_play_pause_button).setVisibility(View.INVISIBLE);
        }
    }
}
