/*
 * Picasso callback for the link preview image: it shows the owner's image view after a successful
 * load and hides it on failure.
 */
package com.evdedex.infra.messaging_ui.bubble;

import android.view.View;

import com.squareup.picasso.Callback;

class ImageLoadCallback implements Callback {

    final LinkPreviewBubble owner;

    ImageLoadCallback(LinkPreviewBubble linkPreviewBubble) {
        owner = linkPreviewBubble;
    }

    @Override
    public void onSuccess() {
        owner.image.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception e) {
        owner.image.setVisibility(View.GONE);
    }
}
