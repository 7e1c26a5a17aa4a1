/*
 * Shows a message together with a link preview card holding site name, title, description and
 * image. setMessageText looks for the preview first in LinkPreviewCache under the message text,
 * then in JSON metadata embedded in the text under "message_with_url", and finally fetches it
 * through LinkPreviewFetcher. The fetch's LinkPreviewCallback either fills the card and caches it,
 * or turns the bubble into a plain message. recycle cancels the pending callback and restores the
 * card layout that showPlainMessage may have collapsed. Clicks on the card go to the
 * MessageActionListener, or open the link when the listener declines.
 */
package com.evdedex.infra.messaging_ui.bubble;

import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.chat.model2.ChatMessage.MessageType;
import app.logging.LpLog;
import app.sdk.core.ui.view.style.StyleHelper;
import app.sdk.core.ui.view.utils.ImageUrlHelper;

import com.jalvador.myvm.R;
import com.evdedex.infra.messaging_ui.view.adapter.listener.MessageActionListener;
import com.evdedex.infra.utils.LinkPreview;
import com.evdedex.infra.utils.LinkPreviewCache;
import com.evdedex.infra.utils.LinkPreviewFetcher;
import com.evdedex.infra.utils.LinkPreviewListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkPreviewBubble extends BaseBubble {

    static final String TAG = "s";

    /**
     * Set through setMessageIndex and narrowed to int when passed to the listener.
     */
    private long messageIndex;
    private TextView siteName, title, description;
    ImageView image;
    private ProgressBar progressBar;
    private String imageUrl, originalUrl, originalMessage;
    /**
     * Replaced on each fetch, so recycle cancels only the most recent request.
     */
    private LinkPreviewCallback previewCallback = new LinkPreviewCallback();
    private LinearLayout container;

    public LinkPreviewBubble(final View itemView, MessageType type, final MessageActionListener thumbnailActionListener) {
        super(itemView, type);

        image = itemView.findViewById(R.id.lpui_message_image);
        progressBar = itemView.findViewById(R.id.lpui_message_progress_bar_general);
        description = itemView.findViewById(R.id.lpui_message_description);
        title = itemView.findViewById(R.id.lpui_title_message);
        siteName = itemView.findViewById(R.id.lpui_message_site_name);
        container = itemView.findViewById(R.id.lpui_image_message_view);

        progressBar.setVisibility(View.VISIBLE);

        // a click on the container is either handed to the listener or opens the preview URL
        container.setOnClickListener(view -> {
            if (thumbnailActionListener.shouldHandleClick()) {
                handleActionResult(thumbnailActionListener.onItemClick((int) messageIndex, LinkPreviewBubble.this, null));
            } else {
                // originalUrl is set only after metadata arrives. Before that, and for plain
                // messages, the displayed text is opened as the URL.
                String urlFromPreviewCallback = TextUtils.isEmpty(originalUrl) ? messageText.getText().toString() : originalUrl;
                thumbnailActionListener.getUrlOpener().openUrl(urlFromPreviewCallback);
            }
        });

        // a long press on the container is handed to the listener
        container.setOnLongClickListener(view -> handleActionResult(
                thumbnailActionListener.onItemLongClick((int) messageIndex, LinkPreviewBubble.this, null)));
    }

    @Override
    public String getMessageText() {
        return messageText.getText().toString();
    }

    @Override
    public void recycle() {
        super.recycle();
        // A fetch result that arrives after reuse must not write the previous message's preview
        // into this holder, so the callback is flagged to ignore it.
        if (previewCallback != null) {
            previewCallback.setCancelled(true);
        }
        image.setImageDrawable(null);
        image.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // This undoes showPlainMessage: full-width text, the link-button background, and a visible
        // card with the progress bar waiting for data.
        messageText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageText.setBackground(ResourcesCompat.getDrawable(container.getResources(), R.drawable.lpmessaging_ui_consumer_url_bubble_button_background, null));
        container.setVisibility(View.VISIBLE);
        // clears currently shown metadata
        title.setText("");
        description.setText("");
        siteName.setText("");
    }

    @Override
    public void applyStyle() {
        StyleHelper.setTextColor(description, R.color.consumer_bubble_link_preview_description_text_color);
        StyleHelper.setLinkTextColor(messageText, R.color.consumer_bubble_message_link_text_color);
        StyleHelper.setTextColor(title, R.color.consumer_bubble_link_preview_title_text_color);
        StyleHelper.setStroke(container,
                R.color.consumer_bubble_link_preview_background_stroke_color,
                R.dimen.consumer_bubble_link_preview_background_stroke_width);
        StyleHelper.setBackgroundColor(container, R.color.consumer_bubble_link_preview_background_color);
    }

    private void loadPreviewImage() {
        // The Handler binds to the calling thread's looper, so hidePreviewImage runs on that
        // thread's queue.
        Handler mainHandler = new Handler();
        if (imageUrl.isEmpty()) {
            mainHandler.post(this::hidePreviewImage);
        } else {
            // post runnable to the view itself so that the load is queued up in the view's UI thread queue
            image.post(() -> {
                // The result of ImageUrlHelper.resolveImageUrl, given both the page URL and the
                // image URL, is stored back into imageUrl. An empty result loads nothing.
                imageUrl = ImageUrlHelper.resolveImageUrl(originalUrl, imageUrl);
                if (!imageUrl.isEmpty()) {
                    com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(imageUrl);
                    requestCreator.error(R.drawable.lp_messaging_ui_icon_image_broken);
                    // The bitmap is decoded at most 250 by 250 pixels, and centerInside keeps its
                    // aspect ratio within that box. ImageLoadCallback then shows or hides the
                    // view.
                    requestCreator.resize(250, 250);
                    requestCreator.centerInside();
                    requestCreator.into(image, new ImageLoadCallback(LinkPreviewBubble.this));
                }
            });
        }
    }

    private void hidePreviewImage() {
        image.setVisibility(View.GONE);
        image.setImageDrawable(null);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Parses message text that carries the link metadata as JSON and shows the preview.
     *
     * @param message - Chat message.
     */
    private void parseMessageWithUrl(String message) throws JSONException {
        // Each getString throws JSONException when its key is missing, so all six keys are
        // required. The exception reaches setMessageText, which then fetches the preview instead.
        JSONObject jObject = new JSONObject(message);
        JSONObject messageWithUrlJson = jObject.getJSONObject("message_with_url");

        String titleText = messageWithUrlJson.getString("title");
        String descriptionText = messageWithUrlJson.getString("description");
        imageUrl = messageWithUrlJson.getString("image_url");
        originalMessage = messageWithUrlJson.getString("original_message");
        originalUrl = messageWithUrlJson.getString("original_url_to_parse");
        String siteNameValue = messageWithUrlJson.getString("site_name_url_to_parse");

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (!imageUrl.isEmpty()) {
            loadPreviewImage();
        } else {
            hidePreviewImage();
        }

        // Html.fromHtml turns markup and entities in the metadata into styled text.
        description.setText(Html.fromHtml(descriptionText));
        title.setText(Html.fromHtml(titleText));
        siteName.setText(Html.fromHtml(siteNameValue));

        // Replaces the raw JSON that setMessageText displayed first with the original message
        // text.
        super.setMessageText(originalMessage, true);
    }

    private void showPlainMessage(String text) {
        super.setMessageText(text, true);
        progressBar.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
        // The card is hidden and the text gets the plain bubble's size and background, so the
        // message looks like an ordinary bubble.
        messageText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageText.setBackground(ResourcesCompat.getDrawable(container.getResources(), R.drawable.lpmessaging_ui_consumer_bubble_background, null));
    }

    private void fetchPreview(String text) {
        LinkPreviewFetcher fetcher = new LinkPreviewFetcher();
        // A new callback is created per fetch and kept in the field so recycle can cancel it. The
        // original text is kept for the plain-message fallback.
        previewCallback = new LinkPreviewCallback();
        previewCallback.setOriginalText(text);
        fetcher.fetch(previewCallback, text);
    }

    public void setMessageIndex(long messageIndex) {
        this.messageIndex = messageIndex;
    }

    /**
     * @param messageText          Chat message text. this text can be plain or convenient to parser.
     * @param structuredMsgEnabled ignored, links are always enabled for this bubble.
     */
    @Override
    public void setMessageText(String messageText, boolean structuredMsgEnabled) {
        // The raw text is shown first. Parsing, the cache or the fetch callback then replace it or
        // the card contents.
        super.setMessageText(messageText, true);
        // The cache is read under the full message text. Entries are stored under the preview's
        // original URL, so a hit needs a message that is exactly that URL.
        LinkPreview linkPreviewResponse = LinkPreviewCache.getInstance().get(messageText);
        if (linkPreviewResponse != null) {
            applyCachedPreview(linkPreviewResponse);
        } else {
            if (!TextUtils.isEmpty(messageText)) {
                try {
                    // check if the message carries the preview metadata already
                    parseMessageWithUrl(messageText);
                } catch (Throwable t) {
                    fetchPreview(messageText);
                }
                this.messageText.setVisibility(View.VISIBLE);
            } else {
                this.messageText.setVisibility(View.GONE);
            }
        }
    }

    private void applyCachedPreview(LinkPreview linkPreviewResponse) {
        description.setText(Html.fromHtml(linkPreviewResponse.getDescription()));
        title.setText(Html.fromHtml(linkPreviewResponse.getTitle()));
        siteName.setText(Html.fromHtml(linkPreviewResponse.getSiteName()));
        container.setVisibility(View.VISIBLE);

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        originalUrl = linkPreviewResponse.getOriginalUrl();
        imageUrl = linkPreviewResponse.getImageUrl();

        if (!imageUrl.isEmpty()) {
            loadPreviewImage();
        } else {
            hidePreviewImage();
        }
    }

    private class LinkPreviewCallback implements LinkPreviewListener {

        boolean cancelled = false;
        private String originalText;

        void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        /**
         * Each non-empty field scores +1 and each empty one -1, so at least two of the four fields
         * must be present. Title and site name with no description or image gives 1+1-1-1 = 0 and
         * passes. A title alone gives -2 and fails.
         */
        private boolean hasEnoughData(LinkPreview aLinkPreview) {
            int score = 0;

            if (!aLinkPreview.getSiteName().isEmpty())
                score++;
            else
                score--;

            if (!aLinkPreview.getDescription().isEmpty())
                score++;
            else
                score--;

            if (!aLinkPreview.getTitle().isEmpty())
                score++;
            else
                score--;

            if (!aLinkPreview.getImageUrl().isEmpty())
                score++;
            else
                score--;

            LpLog.debug(TAG, "**** URL Conditions url = " + aLinkPreview.getUrl() + " Site = " + (!aLinkPreview.getSiteName().isEmpty()) + " Description = " + (!aLinkPreview.getDescription().isEmpty()) + " Title = " + (!aLinkPreview.getTitle().isEmpty()) + " Images = " + (!aLinkPreview.getImageUrl().isEmpty()) + " TOTAL = " + (score >= 0));

            return score >= 0;
        }

        @Override
        public void onPreviewResult(LinkPreview aLinkPreview, boolean histroy) {

            // Set by recycle, so a result for a bubble that has been reused is dropped.
            if (cancelled) {
                LpLog.debug(TAG, "onPos - cancelled " + aLinkPreview.getUrl());
                return;
            }

            // A result flagged as history, or one with an empty URL, leaves the card unfilled and
            // the bubble shown as plain text.
            if (histroy || aLinkPreview.getUrl().equals("")) {
                LpLog.error(TAG, "Could not parse malformed JSON nor from history");
                showPlainMessage(originalText);
            } else if (hasEnoughData(aLinkPreview)) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                imageUrl = aLinkPreview.getImageUrl();

                title.setText(Html.fromHtml(aLinkPreview.getTitle()));
                description.setText(Html.fromHtml(aLinkPreview.getDescription()));
                siteName.setText(Html.fromHtml(aLinkPreview.getSiteName()));
                // Both fields take the preview's original URL. This becomes the cache key, and the
                // click handler opens it.
                originalMessage = originalUrl = aLinkPreview.getOriginalUrl();

                if (imageUrl.isEmpty()) {
                    hidePreviewImage();
                } else {
                    loadPreviewImage();
                }

                LinkPreviewCache.getInstance().put(originalMessage, aLinkPreview);
            } else {
                LpLog.error(TAG, "not null but insufficient to parse");
                showPlainMessage(originalText);
            }
        }

        @Override
        public void onFinish() {
        }

        public void setOriginalText(String message) {
            originalText = message;
        }

        @Override
        public void onStart() {
        }
    }
}
