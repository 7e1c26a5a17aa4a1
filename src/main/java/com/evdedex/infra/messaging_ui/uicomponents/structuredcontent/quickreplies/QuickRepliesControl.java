/*
 * Lays out quick-reply buttons in horizontal rows inside a vertical layout, starting a new row
 * every itemsPerRow buttons. bind clears any earlier views, then builds each button with a
 * QuickRepliesViewBuilder. Each builder gets the button's 1-based position, the total count and
 * this control as its layout host. Of the host methods, only the spacing ones keep a value; the
 * compact and full-width calls have no effect.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.quickreplies;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evdedex.infra.messaging_ui.uicomponents.list.MessageListController;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.StructuredContentCallback;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.bubble.QuickRepliesViewBuilder;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.bubble.StructuredContentRenderer;

import java.util.List;

import sdk.core.conversation.content.model.elements.basic.ButtonElement;
import sdk.core.conversation.content.model.elements.containers.QuickRepliesElement;

/**
 * The quick-reply chips, itemsPerRow to a row; it is also the layout host of its buttons.
 */
public class QuickRepliesControl extends LinearLayout implements StructuredContentRenderer.LayoutHost {

    private int spacing;

    public QuickRepliesControl(Context context) {
        super(context);
    }

    public QuickRepliesControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(QuickRepliesElement element, int padding, String targetEndpoint,
                     MessageListController messageListController, StructuredContentCallback callback) {
        // Clearing first lets bind be called again on the same control without stacking old rows.
        removeAllViews();
        setOrientation(VERTICAL);
        setPadding(padding, 0, padding, 0);
        List<ButtonElement> replies = element.getReplies();
        // A value of 0 or below would make the modulo fail or misbehave, so at least one button
        // goes in each row.
        int perRow = Math.max(1, element.getItemsPerRow());
        LinearLayout row = null;
        for (int i = 0; i < replies.size(); i++) {
            // With 5 replies and 2 per row, rows start at indexes 0, 2 and 4, giving rows of 2, 2
            // and 1 buttons.
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            // The position passed is i + 1, so with 5 replies the buttons are numbered 1 to 5 out
            // of 5.
            QuickRepliesViewBuilder builder = new QuickRepliesViewBuilder(getContext(), row, targetEndpoint,
                    messageListController, callback, i + 1, replies.size(), this);
            replies.get(i).accept(builder);
            row.addView(builder.getView());
        }
    }

    @Override
    public void setCompact(boolean isCompact) {
    }

    @Override
    public void setFullWidth(boolean isFullWidth) {
    }

    @Override
    public void setSpacing(int spacing) {
        // Stored only so getSpacing can return it to the builders that use this control as host.
        this.spacing = spacing;
    }

    @Override
    public int getSpacing() {
        return spacing;
    }
}
