/*
 * Renders an outgoing chat message bubble and its delivery state. The constructor reads the
 * integer resource message_receive_icons once per instance into static fields shared by every
 * bubble: 0 shows the state as text, and any other value shows an icon tier. updateState sets the
 * label or icon, briefly hides pending and queued states, and wires the error icon to a resend
 * call. applyPayload feeds a state from a bundle into updateState. Both methods end by rebuilding
 * the accessibility description, which reads the state text. setMessageText controls
 * linkification, accessibility importance and emoji enlargement.
 */
package com.evdedex.infra.messaging_ui.bubble;

import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import conversation.control.Branding;
import app.chat.model2.ChatMessage.MessageState;
import app.chat.model2.ChatMessage.MessageType;
import sdk.core.SdkManager;
import sdk.core.resources.ColorResolver;
import app.chat.model2.ChatMessage;
import app.sdk.core.ui.view.adapter.viewholder.BaseViewHolder;
import app.sdk.core.ui.view.style.StyleHelper;
import app.sdk.core.ui.view.utils.EmojiHelper;

import com.jalvador.myvm.R;

public class BaseBubble extends BaseViewHolder {

    private enum DisplayMode {
        ICON,
        TEXT
    }

    protected TextView stateText;
    protected ImageView stateIcon;
    protected ImageView errorIcon;
    /**
     * Fixed in the constructor, so one holder never switches between text and icon rendering.
     */
    protected DisplayMode displayMode;
    protected MessageType source;
    /**
     * Static, so it is shared by all bubbles and reloaded by each constructor. getStateLabel
     * expects at least five entries, indexed 0 to 4.
     */
    protected static String[] receiveTexts;
    /**
     * Static tier level. In ICON mode, getStateIcon distinguishes more states as the value rises
     * from 1 to 3.
     */
    protected static int iconMode;

    public BaseBubble(View itemView, MessageType source) {
        super(itemView);
        this.source = source;

        stateText = itemView.findViewById(R.id.lpui_message_state_text);
        stateIcon = itemView.findViewById(R.id.lpui_message_state_icon);
        errorIcon = itemView.findViewById(R.id.lpui_message_error);

        // The array is loaded in both branches because getStateLabel runs in both modes: ICON mode
        // also sets the label, which feeds the content description.
        iconMode = ColorResolver.getInt(R.integer.message_receive_icons);

        if (iconMode == 0) {
            displayMode = DisplayMode.TEXT;
            receiveTexts = stateText.getResources().getStringArray(R.array.message_receive_text);
        } else {
            displayMode = DisplayMode.ICON;
            receiveTexts = stateText.getResources().getStringArray(R.array.message_receive_text);
        }
    }

    /**
     * Only the view for the current mode is toggled. In ICON mode the state text keeps its
     * visibility.
     */
    protected void setStateVisibility(int visibility) {
        switch (displayMode) {
            case TEXT:
                stateText.setVisibility(visibility);
                break;
            case ICON:
                stateIcon.setVisibility(visibility);
                break;
        }
    }

    protected int getErrorMessageRes(final ChatMessage messageEntry, MessageType source) {
        return Branding.getInstance().getController().resendMessage(messageEntry.getEventId(), messageEntry.getDialogId(), source);
    }

    public void updateState(MessageState state, final MessageType source, final ChatMessage message) {
        // Hide the state text of Pending/Queued states for 2 seconds
        if (state == MessageState.QUEUED || state == MessageState.PENDING) {
            // The indicator is hidden now. The runnable queued on stateText shows it again 2000 ms
            // later, whatever state the bubble has by then.
            setStateVisibility(View.GONE);
            stateText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setStateVisibility(View.VISIBLE);
                }
            }, 2000);
        } else {
            setStateVisibility(View.VISIBLE);
        }

        switch (displayMode) {
            case TEXT:
                stateText.setText(getStateLabel(state));
                break;
            case ICON:
                stateIcon.setImageResource(getStateIcon(state));
                // The label is set even when only the icon is visible, so updateContentDescription
                // can still read the state from stateText.
                stateText.setText(getStateLabel(state));
                break;
        }

        if (state == MessageState.ERROR) {
            errorIcon.setVisibility(View.VISIBLE);
            // The listener is replaced on each update, so it captures the current message and
            // source. getErrorMessageRes is overridable, and a result of -1 shows no toast.
            getErrorIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int res = getErrorMessageRes(message, source);
                    if (res != -1) {
                        Toast.makeText(errorIcon.getContext(), res, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            errorIcon.setVisibility(View.GONE);
        }
        // in non-visual mode - you (name), state(for my), state text
        updateContentDescription();
    }

    @Override
    public void applyCustomizations() {
        super.applyCustomizations();
        applyStyle();
    }

    // in non-visual mode - you (name), message text, timestamp+time, state(for my), state text
    @Override
    public void updateContentDescription() {
        // Builds "<you label>: <message text>, <timestamp> <state label>", using whatever state
        // text the last updateState left behind.
        setContentDescription(SdkManager.instance.getContext().getResources().getString(R.string.lp_accessibility_you) + ": "
                + messageText.getText().toString() + ", " + timestamp + " " + stateText.getText().toString());
    }

    /**
     * Subclasses may override this without calling it, as the link preview bubble does, so none of
     * these colors apply there.
     */
    public void applyStyle() {
        // bubble
        StyleHelper.setStroke(messageText,
                R.color.consumer_bubble_stroke_color,
                R.dimen.consumer_bubble_stroke_width);
        StyleHelper.setBackgroundColor(messageText, R.color.consumer_bubble_background_color);
        // text
        StyleHelper.setTextColor(messageText, R.color.consumer_bubble_message_text_color);
        StyleHelper.setLinkTextColor(messageText, R.color.consumer_bubble_message_link_text_color);
        // timestamp
        StyleHelper.setTextColor(timestampView, R.color.consumer_bubble_timestamp_text_color);
        // state
        StyleHelper.setTextColor(stateText, R.color.consumer_bubble_state_text_color);
    }

    public ImageView getErrorIcon() {
        return errorIcon;
    }

    /**
     * States not listed here return an empty string. PENDING and QUEUED share index 4.
     */
    private String getStateLabel(MessageState state) {
        String res = "";

        switch (state) {
            case SENT:
                res = receiveTexts[0];
                break;
            case RECEIVED:
                res = receiveTexts[1];
                break;
            case READ:
                res = receiveTexts[2];
                break;
            case ERROR:
                res = receiveTexts[3];
                break;
            case PENDING:
            case QUEUED:
                res = receiveTexts[4];
                break;
        }

        return res;
    }

    @Override
    public void applyPayload(Bundle extras, ChatMessage chatMessage) {
        super.applyPayload(extras, chatMessage);

        // A missing key yields -1, and no state update follows. Any non-negative value is taken as
        // a MessageState ordinal, so values outside the enum range would throw.
        int state = extras.getInt("EXTRA_MESSAGE_STATE", -1);
        if (state > -1) {
            updateState(MessageState.values()[state], source, chatMessage);
        }
        // in non-visual mode - you (name), message text, timestamp+time, state(for my), state text
        updateContentDescription();
    }

    /**
     * Icons are tiered by iconMode: at 1, SENT, RECEIVED and READ all show the sent icon; 2 gives
     * RECEIVED its own icon; 3 also gives READ its own. For example, iconMode 2 with READ shows
     * the received icon. ERROR, and any state at iconMode 0, stays transparent.
     */
    private int getStateIcon(MessageState state) {
        int res = android.R.color.transparent;

        switch (state) {
            case SENT:
                if (iconMode >= 1) {
                    res = R.drawable.lpmessaging_ui_ic_msg_sent;
                }
                break;
            case RECEIVED:
                if (iconMode >= 2) {
                    res = R.drawable.lpmessaging_ui_ic_msg_received;
                } else if (iconMode == 1) {
                    res = R.drawable.lpmessaging_ui_ic_msg_sent;
                }
                break;
            case READ:
                if (iconMode >= 3) {
                    res = R.drawable.lpmessaging_ui_ic_msg_read;
                } else if (iconMode == 2) {
                    res = R.drawable.lpmessaging_ui_ic_msg_received;
                } else if (iconMode == 1) {
                    res = R.drawable.lpmessaging_ui_ic_msg_sent;
                }
                break;
            case PENDING:
            case QUEUED:
                if (iconMode >= 1) {
                    res = R.drawable.lpmessaging_ui_ic_state_sending;
                }
                break;
            case ERROR:
                break;
        }

        return res;
    }

    public void setMessageText(String text, boolean structuredMsgEnabled) {

        // disabling the android linkify mechanisem to avoid showing links found by the OS
        messageText.setAutoLinkMask(0);

        // allowing all urls links if the feature enabled
        messageText.setLinksClickable(structuredMsgEnabled);

        if (structuredMsgEnabled) {
            // Enabling HTML feature
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            setTextWithLinks(text);

            // Uses hasLinks on the text after setTextWithLinks has run. A message with links is
            // marked important for accessibility, and one without is marked not important.
            int accessibilityState = hasLinks(messageText) ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO;
            // setImportantForAccessibility exists only from API 16, so older devices skip the
            // flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                messageText.setImportantForAccessibility(accessibilityState);
            }
        } else {
            // disabled HTML feature
            messageText.setText(text);
        }

        if (ColorResolver.getBoolean(R.bool.is_enable_enlarge_emojis)) {
            // Type 1 gets the largest size and type 2 the next. Any other value resets to the
            // regular size, so a reused holder doesn't keep an enlarged size.
            int messageType = EmojiHelper.getEmojiType(text);
            float textSizeRes;
            switch (messageType) {
                case 1:
                    textSizeRes = messageText.getContext().getResources().getDimension(R.dimen.xxxxlarge_text_size);
                    break;
                case 2:
                    textSizeRes = messageText.getContext().getResources().getDimension(R.dimen.xxxlarge_text_size);
                    break;
                default:
                    textSizeRes = messageText.getContext().getResources().getDimension(R.dimen.regular_text_size);
                    break;
            }

            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension's pixel result. The
            // int cast drops any fractional pixel.
            messageText.setTextSize(0, (int) textSizeRes);
        }
    }
}
