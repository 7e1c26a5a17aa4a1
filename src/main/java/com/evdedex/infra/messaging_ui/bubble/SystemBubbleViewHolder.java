/*
 * A system message row. The constructor colors the message text with the system bubble color, and
 * the accessibility description is that text. applyPayload runs the base handling, then forwards
 * any server sequence found in the bundle.
 */
package com.evdedex.infra.messaging_ui.bubble;

import android.os.Bundle;
import android.view.View;

import com.jalvador.myvm.R;
import app.chat.model2.ChatMessage;
import app.sdk.core.ui.view.style.StyleHelper;
import app.sdk.core.ui.view.adapter.viewholder.BaseViewHolder;

public class SystemBubbleViewHolder extends BaseViewHolder {

    public SystemBubbleViewHolder(View view) {
        super(view);
        applyTextColor();
    }

    /**
     * Update the accessibility description for this holder
     */
    @Override
    public void updateContentDescription() {
        setContentDescription(messageText.getText().toString());
    }

    public void applyTextColor() {
        StyleHelper.setTextColor(this.messageText, R.color.system_bubble_text_color);
    }

    /**
     * Extract data from an event, and prepare our ui accordingly
     */
    @Override
    public void applyPayload(Bundle eventBundle, ChatMessage chatMessage) {
        super.applyPayload(eventBundle, chatMessage);
        // The -1 default marks a missing key, and only values of 0 and above are forwarded. For
        // example, 0 passes but -1 does not.
        long serverSequence = eventBundle.getLong("EXTRA_SERVER_SEQUENCE", -1L);
        if (serverSequence > -1L) {
            setServerSequence(serverSequence);
        }
    }

    /**
     * The body is empty, so forwarding a sequence changes nothing in this class.
     */
    public void setServerSequence(long serverSequence) {

    }
}
