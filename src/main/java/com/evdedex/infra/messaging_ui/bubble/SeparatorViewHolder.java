/*
 * A row that draws a separator line. The constructor hides the inherited message text and colors
 * the line from a color resource. Its accessibility description is the fixed word separator.
 */
package com.evdedex.infra.messaging_ui.bubble;

import android.view.View;
import android.view.ViewGroup;

import com.jalvador.myvm.R;
import app.sdk.core.ui.view.style.StyleHelper;
import app.sdk.core.ui.view.adapter.viewholder.BaseViewHolder;

public class SeparatorViewHolder extends BaseViewHolder {

    private View separatorView;

    public SeparatorViewHolder(View view) {
        super(view);

        separatorView = view.findViewById(R.id.lpui_dialog_separator_line);

        messageText.setVisibility(View.GONE);

        applySeparatorColor();
    }

    @Override
    public void updateContentDescription() {
        setContentDescription("separator");
    }

    /**
     * Reset the separator colors
     */
    public void applySeparatorColor() {
        StyleHelper.setBackgroundColor(this.separatorView, R.color.conversation_separator_text_color);
    }

    /**
     * Only collapses: true sets the row height to 0 and removes the line from layout. false
     * changes nothing, so it does not undo an earlier collapse.
     */
    public void setCollapsed(boolean collapsed) {
        if (collapsed) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.height = 0;
            itemView.setLayoutParams(lp);
            separatorView.setVisibility(View.GONE);
        }
    }

    public void onHeightChanged(int newHeight) {
        // do nothing
    }
}
