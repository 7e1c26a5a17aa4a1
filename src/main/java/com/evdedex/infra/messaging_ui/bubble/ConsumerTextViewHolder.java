package com.evdedex.infra.messaging_ui.bubble;

import android.view.View;

import com.jalvador.myvm.R;
import sdk.chat.core.ui.widget.color.ViewColors;
import sdk.chat.core.ui.widget.list.holder.MessageViewHolder;

/**
 * Bubble for consumer text messages. The text color is applied once, at construction.
 */
public class ConsumerTextViewHolder extends MessageViewHolder {

    public ConsumerTextViewHolder(View view) {
        super(view);
        applyTextColor();
    }

    @Override
    public void updateDescription() {
        setDescription(textView.getText().toString());
    }

    public void applyTextColor() {
        ViewColors.applyColor(this.textView, R.color.conversation_controller_message_text_color);
    }

    /**
     * Height changes need no handling in this bubble.
     */
    public void onHeightChanged(int newHeight) {
        // do nothing
    }
}
