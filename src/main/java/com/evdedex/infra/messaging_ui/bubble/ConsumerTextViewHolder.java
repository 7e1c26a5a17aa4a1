/*
 * Styles and describes a plain text bubble. The constructor colors the inherited message text from
 * a color resource, and the accessibility description is the message text itself. onHeightChanged
 * ignores every height it gets.
 */
package com.evdedex.infra.messaging_ui.bubble;

import android.view.View;

import com.jalvador.myvm.R;
import app.sdk.core.ui.view.style.StyleHelper;
import app.sdk.core.ui.view.adapter.viewholder.BaseViewHolder;

public class ConsumerTextViewHolder extends BaseViewHolder {

    public ConsumerTextViewHolder(View view) {
        super(view);
        applyTextColor();
    }

    @Override
    public void updateContentDescription() {
        setContentDescription(messageText.getText().toString());
    }

    public void applyTextColor() {
        StyleHelper.setTextColor(this.messageText, R.color.conversation_controller_message_text_color);
    }

    public void onHeightChanged(int newHeight) {
        // do nothing
    }
}
