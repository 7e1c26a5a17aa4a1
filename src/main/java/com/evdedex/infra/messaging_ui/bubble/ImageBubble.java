/*
 * Adds an image, with a download or upload status overlay, to the base bubble's state handling.
 * The constructor builds a DownloadableFileViewProcessor whose overridden hooks drive the status
 * view through download, progress and completed states. applyPayload restores that processor from
 * the bundle and reloads the picture, preferring the local file over the preview. showImage
 * chooses upload status for a local file and download status for a preview, and falls back to a
 * broken-image icon. Error taps resend the specific file through resendMessageAt, which uses the
 * processor's fileRowId.
 */
package com.evdedex.infra.messaging_ui.bubble;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import conversation.control.Branding;
import app.chat.model2.ChatMessage.MessageType;
import sdk.core.SdkManager;
import app.core.db.model.Status;
import app.chat.model2.ChatMessage;

import com.jalvador.myvm.R;

import java.io.File;

public class ImageBubble extends BaseBubble {

    public ImageView image;
    protected DownloadableFileViewProcessor content;
    protected ImageView statusImage;

    public ImageBubble(View itemView, MessageType type) {
        super(itemView, type);

        image = itemView.findViewById(R.id.lpui_message_image);

        statusImage = itemView.findViewById(R.id.lpui_message_status_image);

        // The overrides use the `content` field itself, which works because the hooks only run
        // after this assignment completes.
        content = new DownloadableFileViewProcessor(itemView, type) {
            @Override
            protected void showDownloadState() {
                // The status view is reset before each state is shown, so a previous download icon
                // or progress animation doesn't carry over. The progress state skips this reset so
                // the animation can start on the visible view.
                content.resetStatusView();
                content.statusView.setVisibility(View.VISIBLE);
                content.statusView.setImageResource(R.drawable.lpmessaging_ui_image_download);
            }

            @Override
            protected void showProgressState() {
                content.statusView.setVisibility(View.VISIBLE);
                content.startProgressAnimation();
            }

            @Override
            protected void showCompletedState() {
                content.resetStatusView();
                content.statusView.setVisibility(View.INVISIBLE);
            }
        };
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clearing the drawable stops a reused holder from briefly showing the previous message's
        // picture while a new load runs.
        image.setImageDrawable(null);
    }

    // in non-visual mode - you (name), image, message text. if exists, timestamp+time, state(for my), state text
    @Override
    public void updateContentDescription() {
        // Like the base description, but adds the photo label. The message text may be empty when
        // the image has no caption.
        setContentDescription(SdkManager.instance.getContext().getResources().getString(R.string.lp_accessibility_you) + ", "
                + SdkManager.instance.getContext().getResources().getString(R.string.lp_accessibility_photo) + ": "
                + messageText.getText().toString() + ", " + timestamp + " " + stateText.getText().toString());
    }

    public DownloadableFileViewProcessor getContentBubble() {
        return content;
    }

    @Override
    public void applyPayload(Bundle extras, ChatMessage chatMessage) {
        super.applyPayload(extras, chatMessage);

        content.restoreFromBundle(extras);
        // A local file is loaded without a placeholder. Only the preview path gets the vector
        // placeholder while Picasso decodes.
        if (!TextUtils.isEmpty(content.localUrl)) {
            loadImage(Uri.parse(content.localUrl));
        } else if (!TextUtils.isEmpty(content.previewUri)) {
            loadImageWithPlaceholder(Uri.parse(content.previewUri));
        }
        updateContentDescription();
    }

    public void setImageClickListener(View.OnClickListener listener) {
        if (image != null) {
            image.setOnClickListener(listener);
        }
    }

    public void setImageLongClickListener(View.OnLongClickListener listener) {
        if (image != null) {
            image.setOnLongClickListener(listener);
        }
    }

    @Override
    public void setMessageText(String text, boolean structuredMsgEnabled) {
        super.setMessageText(text, structuredMsgEnabled);
        // Image messages may have no caption, so an empty text hides the text view instead of
        // leaving an empty bubble.
        if (TextUtils.isEmpty(text)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
        }
    }


    public void showImage(String localUrl, String previewUrl, Status.LoadStatus state) {
        if (!TextUtils.isEmpty(localUrl)) {
            loadImageWithPlaceholder(Uri.parse(localUrl));
            // A local file means this device holds the original, so the overlay follows upload
            // status. A preview only means the overlay follows download status.
            content.applyUploadLoadStatus(state);
        } else if (!TextUtils.isEmpty(previewUrl)) {
            loadImageWithPlaceholder(Uri.parse(previewUrl));
            content.applyDownloadLoadStatus(state);
        } else {
            if (TextUtils.isEmpty(previewUrl)) {
                // With neither path there is nothing to load, so the overlay is forced to
                // PREVIEW_ERROR and the broken-image icon is set directly.
                content.applyDownloadLoadStatus(Status.LoadStatus.PREVIEW_ERROR);
                image.setImageResource(R.drawable.lp_messaging_ui_icon_image_broken);
            }
        }
    }

    @Override
    protected int getErrorMessageRes(ChatMessage chatMessage, MessageType messageType) {
        return Branding.getInstance().getController().resendMessageAt(chatMessage.getEventId(), chatMessage.getDialogId(), content.fileRowId, messageType);
    }

    private void loadImage(Uri imageUri) {
        // Picasso reads the file at the URI's path. fit() waits for the ImageView to be measured,
        // and centerInside() scales the image to within those bounds while keeping its aspect
        // ratio.
        com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(new File(imageUri.getPath()));

        requestCreator.error(R.drawable.lp_messaging_ui_icon_image_broken);
        requestCreator.noPlaceholder();
        requestCreator.fit();
        requestCreator.centerInside();
        requestCreator.into(image);
    }

    private void loadImageWithPlaceholder(Uri imageUri) {

        com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(new File(imageUri.getPath()));

        Resources res = statusImage.getContext().getResources();
        Resources.Theme theme = statusImage.getContext().getTheme();

        // VectorDrawableCompat inflates the vector placeholder with the holder's theme, also on
        // API levels without native vector support.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(res, R.drawable.lpmessaging_ui_image_light_large, theme);

        requestCreator.error(R.drawable.lp_messaging_ui_icon_image_broken);
        requestCreator.placeholder(drawable);
        requestCreator.fit();
        requestCreator.centerInside();
        requestCreator.into(image);
    }
}
