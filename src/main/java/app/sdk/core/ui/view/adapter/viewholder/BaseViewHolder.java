package app.sdk.core.ui.view.adapter.viewholder;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model2.ChatMessage;

import com.jalvador.myvm.R;

/**
 * Base of the chat list rows: the message text, its timestamp and the row's accessibility text.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected TextView messageText;
    protected TextView timestampView;
    protected String timestamp = "";

    public BaseViewHolder(View itemView) {
        super(itemView);
        messageText = itemView.findViewById(R.id.lpui_message_text);
        timestampView = itemView.findViewById(R.id.lpui_message_timestamp);
    }

    public abstract void updateContentDescription();

    public void setContentDescription(String description) {
        itemView.setContentDescription(description);
    }

    public void applyCustomizations() {
    }

    public void applyPayload(Bundle extras, ChatMessage chatMessage) {
    }

    public void recycle() {
    }

    public String getMessageText() {
        return messageText.getText().toString();
    }

    /**
     * Shows the text as HTML; when it holds no link of its own, web addresses, e-mail addresses
     * and phone numbers become links.
     */
    protected void setTextWithLinks(String text) {
        Spannable spannable = new SpannableString(Html.fromHtml(text == null ? "" : text));
        if (spannable.getSpans(0, spannable.length(), URLSpan.class).length == 0) {
            Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        }
        messageText.setText(spannable);
    }

    protected boolean hasLinks(TextView textView) {
        CharSequence text = textView.getText();
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), URLSpan.class).length > 0;
    }

    /**
     * The listener's answer to a click tells whether it consumed it.
     */
    protected boolean handleActionResult(boolean handled) {
        return handled;
    }
}
